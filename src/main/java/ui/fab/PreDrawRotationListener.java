package ui.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButtonImplBase;

/**
 * Pre-draw listener that stores the view's rotation in {@link FloatingActionButtonImplBase#rotation}
 * and calls {@link FloatingActionButtonImplBase#updateFromViewRotation()} whenever the rotation has
 * changed.
 */
public final class PreDrawRotationListener implements ViewTreeObserver.OnPreDrawListener {
    public final FloatingActionButtonImplBase fab;

    public PreDrawRotationListener(FloatingActionButtonImplBase fab) {
        this.fab = fab;
    }

    /**
     * Compares before storing, so updateFromViewRotation() runs only when the rotation actually
     * changed. Returning true never cancels the draw.
     */
    @Override
    public boolean onPreDraw() {
        final float newRotation = fab.view.getRotation();
        if (fab.rotation != newRotation) {
            fab.rotation = newRotation;
            fab.updateFromViewRotation();
        }
        return true;
    }
}
