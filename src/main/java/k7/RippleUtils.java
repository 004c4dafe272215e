/*
 * Ripple helpers: one tests whether a drawable state set is both enabled and active, the other
 * turns a possibly null color list into a usable one and warns about a transparent default color
 * on older Android.
 */
package k7;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

public final class RippleUtils {
    public static final int[] ENABLED_PRESSED_STATE = {android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final String TAG = RippleUtils.class.getSimpleName();

    public static boolean hasEnabledAndActiveState(@NonNull int[] stateSet) {
        boolean hasActiveState = false;
        boolean hasEnabledState = false;
        // Example: {state_enabled, state_focused} returns true, while {state_pressed} alone or an
        // empty array returns false, because both flags are needed.
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                hasEnabledState = true;
            } else if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused
                    || state == android.R.attr.state_hovered) {
                hasActiveState = true;
            }
        }
        if (hasEnabledState && hasActiveState) {
            return true;
        }
        return false;
    }

    @NonNull
    public static ColorStateList sanitizeColorStateList(ColorStateList colorStateList) {
        if (colorStateList != null) {
            // Only up to Android 8.1, this warns when the default color has zero alpha but the
            // enabled-and-pressed color does not; the list is still returned unchanged.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && Color.alpha(colorStateList.getDefaultColor()) == 0 && Color.alpha(colorStateList.getColorForState(ENABLED_PRESSED_STATE, Color.TRANSPARENT)) != 0) {
                Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
            }
            return colorStateList;
        }
        // A null input becomes a single transparent color, so callers never receive null.
        return ColorStateList.valueOf(Color.TRANSPARENT);
    }
}
