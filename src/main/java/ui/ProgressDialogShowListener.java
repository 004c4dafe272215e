/*
 * Logs a line each time the dialog it is attached to is shown.
 */
package ui;

import android.content.DialogInterface;

import logging.AppLogger;

public final class ProgressDialogShowListener implements DialogInterface.OnShowListener {
    @Override
    public void onShow(DialogInterface dialog) {
        AppLogger.log("progress dialog shown");
    }
}
