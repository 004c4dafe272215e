package ui.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.d_2;

/**
 * Pre-draw listener that stores the view's rotation in {@link d_2#k}
 * and calls {@link d_2#s()} whenever the rotation has changed.
 */
public final class PreDrawRotationListener implements ViewTreeObserver.OnPreDrawListener {
    public final d_2 fab;

    public PreDrawRotationListener(d_2 fab) {
        this.fab = fab;
    }

    /**
     * Compares before storing, so s() runs only when the rotation actually changed. Returning true
     * never cancels the draw.
     */
    @Override
    public boolean onPreDraw() {
        final float newRotation = fab.r.getRotation();
        if (fab.k != newRotation) {
            fab.k = newRotation;
            fab.s();
        }
        return true;
    }
}
