/*
 * Writes one log line per finished database write: a done message when error is null, otherwise
 * the error's text.
 */
package listeners;

import database.DatabaseReference;
import logging.AppLogger;

/**
 * Logs how a database write ended.
 */
public final class DatabaseCompletionListener implements DatabaseReference.CompletionListener {
    @Override
    public void onComplete(Exception error) {
        AppLogger.log(error == null ? "putValue() done" : "putValue() error: " + error);
    }
}
