/*
 * Sends messages to Logcat at info or debug level under a fixed tag. String.valueOf turns a null
 * message into "null".
 */
package logging;

import android.util.Log;

/**
 * The app's one logger: every part logs through it under one tag.
 */
public final class AppLogger {
    public static final String TAG = "AppLogger";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logd(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
