package actions;

import android.app.ProgressDialog;

import com.solvero.skincraft.ui.newui.DetailAddonsActivityNew;
import com.solvero.skincraft.ui.newui.DetailMapsActivityNew;

/**
 * First half of the add-on install below Android 11: saves the .mcpack as
 * activity.behaviorPacksDir + path, then shows the install-success dialog.
 */
public class McpackDownloader extends SkinDownloader {

    public McpackDownloader(DetailAddonsActivityNew activity, String link, String path, ProgressDialog progress) {
        this(activity, link, progress, activity.behaviorPacksDir + path);
    }

    protected McpackDownloader(DetailAddonsActivityNew activity, String link, ProgressDialog progress, String file) {
        super(activity, link, progress, file);
    }

    @Override
    protected void showSuccess() {
        DetailMapsActivityNew.showInstallSuccess(activity);
    }
}
