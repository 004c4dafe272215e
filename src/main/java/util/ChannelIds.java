/*
 * Takes the suffix only from the package name, so it is the same on every call within one app.
 */
package util;

import android.content.Context;

public final class ChannelIds {

    /**
     * Makes the app's notification channel ids its own.
     */
    public static String suffix(Context context) {
        return context.getPackageName();
    }
}
