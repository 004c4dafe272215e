/*
 * Logs a line each time the dialog it is attached to is cancelled.
 */
package ui;

import android.content.DialogInterface;

import logging.AppLogger;

public final class ProgressDialogCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        AppLogger.log("progress dialog cancelled");
    }
}
