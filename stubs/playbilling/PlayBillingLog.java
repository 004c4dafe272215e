// Stand-in for the Play Billing library (not served): its log helper and response-bundle readers.
package playbilling;

import android.os.Bundle;
import android.util.Log;

public final class PlayBillingLog {
    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void logWithCause(String tag, String message, Throwable cause) {
        Log.w(tag, message, cause);
    }

    /** RESPONSE_CODE of a store answer; a missing answer is an ERROR (6). */
    public static int getResponseCode(Bundle bundle, String tag) {
        if (bundle == null) {
            log(tag, "Unexpected null bundle received!");
            return 6;
        }
        // A RESPONSE_CODE that is not an integer gives 0 here; Play Billing's reader returns 6 for
        // it.
        return bundle.getInt("RESPONSE_CODE", 0);
    }

    public static String getDebugMessage(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }
}
