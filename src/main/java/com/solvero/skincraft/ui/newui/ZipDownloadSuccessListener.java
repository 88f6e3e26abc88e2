package com.solvero.skincraft.ui.newui;

import dialog.MessageDialog;

/**
 * The close button of the map's download-success dialog: closes the dialog.
 */
public class ZipDownloadSuccessListener implements MessageDialog.DialogListener {

    public ZipDownloadSuccessListener(DetailMapsActivityNew.ZipDownloadTask task) {
    }

    @Override
    public void onClick(MessageDialog messageDialog) {
        messageDialog.dismiss();
    }
}
