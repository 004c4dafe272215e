/*
 * Two UI helpers: an immediately shown, non-cancelable bottom sheet and an HH:MM:SS duration
 * formatter.
 */
package ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Locale;

public final class UiUtils {

    /**
     * Shows the view in a bottom sheet that can't be cancelled until its owner allows it.
     */
    public static BottomSheetDialog createBottomSheetDialog(View view) {
        BottomSheetDialog dialog = new BottomSheetDialog(view.getContext());
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Milliseconds as HH:MM:SS; a negative time shows as zero.
     */
    public static String timeToString(long millis) {
        long seconds = Math.max(0L, millis) / 1000L;
        // Example: 3,725,000 ms is 3725 s, giving 1 h, 62 % 60 = 2 min and 5 s, so "01:02:05".
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
    }
}
