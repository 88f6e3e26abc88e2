package actions;

import android.app.ProgressDialog;

import com.sikeciil.minecraftskibidi.titantvman.R;
import com.solvero.skincraft.ui.newui.DetailAddonsActivityNew;
import com.solvero.skincraft.ui.newui.DetailMapsActivityNew;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import dialog.MessageDialog;

/**
 * The add-on's Download button: saves link as activity.appDir + path. Runs on its own thread, then
 * on the UI thread closes the progress dialog it was handed and, on success, shows the
 * download-success dialog. Any failure (bad URL, network or write error) shows the
 * download-failure dialog.
 * McpackDownloader and ZipPackDownloader share this download routine.
 */
public class SkinDownloader implements Runnable {
    protected final DetailAddonsActivityNew activity;
    private final String link;
    private final String file;
    private final ProgressDialog progress;

    public SkinDownloader(DetailAddonsActivityNew activity, String link, String path, ProgressDialog progress) {
        this(activity, link, progress, activity.appDir + path);
    }

    protected SkinDownloader(DetailAddonsActivityNew activity, String link, ProgressDialog progress, String file) {
        this.activity = activity;
        this.link = link;
        this.progress = progress;
        this.file = file;
    }

    @Override
    public void run() {
        final boolean success = save();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                if (success) {
                    showSuccess();
                } else {
                    DetailMapsActivityNew.showFailure(activity, R.string.download_failed);
                }
            }
        });
    }

    private boolean save() {
        try (InputStream input = new BufferedInputStream(new URL(link).openStream());
             OutputStream output = new FileOutputStream(file)) {
            byte[] data = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected void showSuccess() {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle(activity.getString(R.string.download_succes));
        messageDialog.setMessage(activity.getString(R.string.download_succes_description) + activity.getString(R.string.app_name));
        messageDialog.setPrimaryButtonText(activity.getString(R.string.close));
        messageDialog.primaryListener = new SuccessListener(activity);
        messageDialog.show();
    }
}
