package ui.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d_2;
import com.google.android.material.shadow.ShadowViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives elevation through a StateListAnimator, while several d_2 hooks do nothing here.
 */
public final class LollipopFabImpl extends d_2
{
    public StateListAnimator elevationAnimator;

    public LollipopFabImpl(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate)
    {
        super(view, shadowViewDelegate);
    }

    @Override
    public float e()
    {
        return r.getElevation();
    }

    @Override
    public void l(float elevation, float hoveredFocusedElevation, float pressedElevation)
    {
        // Rebuild the elevation animator only while the view still uses the one set here
        final int apiVersion = Build.VERSION.SDK_INT;
        // The identity check leaves a StateListAnimator installed from elsewhere untouched. The
        // first call matches only when r has none set, since both are null.
        if (r.getStateListAnimator() == elevationAnimator)
        {
            final StateListAnimator stateListAnimator = new StateListAnimator();

            // A StateListAnimator uses the first state that matches, in the order added. So D
            // takes priority over E, F and G, which all use hoveredFocusedElevation.
            stateListAnimator.addState(
                d_2.D, createElevationAnimator(
                    elevation, pressedElevation
                ));
            stateListAnimator.addState(
                d_2.E, createElevationAnimator(
                    elevation, hoveredFocusedElevation
                ));
            stateListAnimator.addState(
                d_2.F, createElevationAnimator(
                    elevation, hoveredFocusedElevation
                ));
            stateListAnimator.addState(
                d_2.G, createElevationAnimator(
                    elevation, hoveredFocusedElevation
                ));

            final AnimatorSet set = new AnimatorSet();
            final List<Animator> animators = new ArrayList<>();

            animators.add(ObjectAnimator.ofFloat(r, "elevation", elevation)
                .setDuration(
                    0));
            // On API 24 and below, an extra step first animates translationZ to its current value
            // before it drops to 0.
            if (apiVersion <= 24)
                animators.add(ObjectAnimator.ofFloat(r, View.TRANSLATION_Z, r.getTranslationZ())
                    .setDuration(100));
            animators.add(ObjectAnimator.ofFloat(r, View.TRANSLATION_Z, 0)
                .setDuration(100));

            // Played in sequence: elevation jumps at once, then translationZ eases to 0 over 100
            // ms, or 200 ms in total when the extra step is added.
            set.playSequentially(animators.toArray(new Animator[0]));
            set.setInterpolator(d_2.y);

            stateListAnimator.addState(
                d_2.H,
                set);

            // Added last, so this state applies only when none of the earlier ones match. Both
            // elevation and translationZ go to 0.
            stateListAnimator.addState(
                d_2.I, createElevationAnimator(
                    0f, 0f
                ));
            elevationAnimator = stateListAnimator;

            r.setStateListAnimator(elevationAnimator);
        }

        if (q())
        {
            t();
        }
    }

    @Override
    public void f(@NonNull Rect rect)
    {
        // Defers to the superclass whenever compat padding is enabled.
        if (s.isCompatPaddingEnabled())
        {
            super.f(rect);
        }
        else if (b && getSizeDimension() < 0)
        {
            // Pad by half of the amount the size is short of the minimum
            final int padding = (0 - getSizeDimension()) / 2;
            rect.set(padding, padding, padding, padding);
        }
        else
        {
            final int padding = 0;
            rect.set(padding, padding, padding, padding);
        }
    }

    @Override
    public void k(int[] state)
    {
        // no-op
    }

    @Override
    public void p()
    {
        // no-op
    }

    @Override
    public void s()
    {
        // no-op
    }

    @Override
    public boolean q()
    {
        // Must mirror the branches of f(). It is true exactly when f() does not fall through to
        // the zero padding.
        return s.isCompatPaddingEnabled() || (b
            && getSizeDimension() < 0);
    }

    @Override
    public void j()
    {
        t();
    }

    @Override
    public void i()
    {
        // no-op
    }

    @NonNull
    public Animator createElevationAnimator(float elevation, float translationZ)
    {
        final AnimatorSet set = new AnimatorSet();

        set.play(ObjectAnimator.ofFloat(r, "elevation", elevation)
                     .setDuration(0))
            .with(ObjectAnimator.ofFloat(r, View.TRANSLATION_Z, translationZ)
                      .setDuration(100));
        set.setInterpolator(d_2.y);

        return set;
    }
}
