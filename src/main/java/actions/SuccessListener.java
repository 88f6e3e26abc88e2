package actions;

import android.app.Activity;

import dialog.MessageDialog;

/**
 * The close button of the message dialogs: closes the dialog.
 */
public class SuccessListener implements MessageDialog.DialogListener {

    public SuccessListener(Activity activity) {
    }

    @Override
    public void onClick(MessageDialog messageDialog) {
        messageDialog.dismiss();
    }
}
