// Stand-in for Google Mobile Ads (not served): the SDK's logger.
package w5;

import android.util.Log;

public final class q30 {
    public static void b(String message) {
        Log.i("Ads", message);
    }

    public static void h(String message, Throwable t) {
        Log.w("Ads", message, t);
    }
}
