/*
 * Holds a Handler bound to the main looper, so work posted through it runs on the UI thread.
 */
package app.messaging;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

public final class MainHandlerHolder {

    public final Handler mainHandler;

    @SuppressLint("ThreadPoolCreation")
    public MainHandlerHolder() {
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
