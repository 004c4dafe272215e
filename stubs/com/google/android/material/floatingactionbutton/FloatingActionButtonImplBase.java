// Stand-in for Material's FloatingActionButtonImpl (its obfuscated shape): the FAB impl base.
package com.google.android.material.floatingactionbutton;

import android.R;
import android.animation.TimeInterpolator;
import android.graphics.Rect;
import android.view.animation.PathInterpolator;

import com.google.android.material.shadow.ShadowViewDelegate;

public abstract class FloatingActionButtonImplBase {
    public static final int[] PRESSED_ENABLED_STATE_SET = {R.attr.state_pressed, R.attr.state_enabled};
    public static final int[] HOVERED_FOCUSED_ENABLED_STATE_SET =
            {R.attr.state_hovered, R.attr.state_focused, R.attr.state_enabled};
    public static final int[] FOCUSED_ENABLED_STATE_SET = {R.attr.state_focused, R.attr.state_enabled};
    public static final int[] HOVERED_ENABLED_STATE_SET = {R.attr.state_hovered, R.attr.state_enabled};
    public static final int[] ENABLED_STATE_SET = {R.attr.state_enabled};
    public static final int[] EMPTY_STATE_SET = {};
    // Fast out, linear in.
    public static final TimeInterpolator ELEVATION_ANIM_INTERPOLATOR = new PathInterpolator(0.4f, 0f, 1f, 1f);

    public final FloatingActionButton view;
    public final ShadowViewDelegate shadowViewDelegate;
    // Whether the view is padded up to the minimum touch target size.
    public boolean ensureMinTouchTargetSize;
    // The view's rotation as last seen before a draw.
    public float rotation;

    public FloatingActionButtonImplBase(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
        this.view = view;
        this.shadowViewDelegate = shadowViewDelegate;
    }

    public abstract float getElevation();

    public abstract void onElevationsChanged(float elevation, float hoveredFocusedElevation, float pressedElevation);

    // Pads by the shadow's size, the elevation.
    public void getPadding(Rect rect) {
        // This stub pads every side by the elevation alone, while Material's impl also counts the
        // pressed translation, pads vertically by a larger multiple of the shadow, and keeps at
        // least the touch-target padding.
        int padding = (int) Math.ceil(getElevation());
        rect.set(padding, padding, padding, padding);
    }

    public abstract void onDrawableStateChanged(int[] state);

    public abstract void p();

    public abstract void updateFromViewRotation();

    public abstract boolean shouldAddPadding();

    public abstract void onCompatShadowChanged();

    public abstract void i();

    // Hands the padding of getPadding() to the shadow delegate.
    public final void updatePadding() {
        Rect rect = new Rect();
        getPadding(rect);
        shadowViewDelegate.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
    }

    public int getSizeDimension() {
        return view.getSizeDimension();
    }
}
