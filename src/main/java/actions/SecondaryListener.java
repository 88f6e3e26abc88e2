package actions;

import android.app.Activity;
import android.content.Intent;

import dialog.MessageDialog;

/**
 * The "open app" button of the install-success dialog: starts the game and closes the dialog.
 * When the game is not installed, only the dialog closes.
 */
public class SecondaryListener implements MessageDialog.DialogListener {
    private final Activity activity;

    public SecondaryListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MessageDialog messageDialog) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
        if (launch != null) {
            activity.startActivity(launch);
        }
        messageDialog.dismiss();
    }
}
