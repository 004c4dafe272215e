// Stand-in for Material's FloatingActionButtonImpl (its obfuscated shape): the FAB impl base.
package com.google.android.material.floatingactionbutton;

import android.R;
import android.animation.TimeInterpolator;
import android.graphics.Rect;
import android.view.animation.PathInterpolator;

import com.google.android.material.shadow.ShadowViewDelegate;

public abstract class d_2 {
    public static final int[] D = {R.attr.state_pressed, R.attr.state_enabled};
    public static final int[] E =
            {R.attr.state_hovered, R.attr.state_focused, R.attr.state_enabled};
    public static final int[] F = {R.attr.state_focused, R.attr.state_enabled};
    public static final int[] G = {R.attr.state_hovered, R.attr.state_enabled};
    public static final int[] H = {R.attr.state_enabled};
    public static final int[] I = {};
    // Fast out, linear in.
    public static final TimeInterpolator y = new PathInterpolator(0.4f, 0f, 1f, 1f);

    public final FloatingActionButton r;
    public final ShadowViewDelegate s;
    // Whether the view is padded up to the minimum touch target size.
    public boolean b;
    // The view's rotation as last seen before a draw.
    public float k;

    public d_2(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
        r = view;
        s = shadowViewDelegate;
    }

    public abstract float e();

    public abstract void l(float elevation, float hoveredFocusedElevation, float pressedElevation);

    // Pads by the shadow's size, the elevation.
    public void f(Rect rect) {
        int padding = (int) Math.ceil(e());
        rect.set(padding, padding, padding, padding);
    }

    public abstract void k(int[] state);

    public abstract void p();

    public abstract void s();

    public abstract boolean q();

    public abstract void j();

    public abstract void i();

    // Hands the padding of f() to the shadow delegate.
    public final void t() {
        Rect rect = new Rect();
        f(rect);
        s.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
    }

    public int getSizeDimension() {
        return r.getSizeDimension();
    }
}
