package actions;

import android.app.ProgressDialog;

import com.solvero.skincraft.ui.newui.DetailAddonsActivityNew;

/**
 * Second half of the add-on install below Android 11: saves link as
 * activity.resourcePacksDir + path, then shows the install-success dialog as McpackDownloader does.
 */
public class ZipPackDownloader extends McpackDownloader {

    public ZipPackDownloader(DetailAddonsActivityNew activity, String link, String path, ProgressDialog progress) {
        super(activity, link, progress, activity.resourcePacksDir + path);
    }
}
