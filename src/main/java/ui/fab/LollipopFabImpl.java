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
import com.google.android.material.floatingactionbutton.FloatingActionButtonImplBase;
import com.google.android.material.shadow.ShadowViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives elevation through a StateListAnimator, while several FloatingActionButtonImplBase hooks
 * do nothing here.
 */
public final class LollipopFabImpl extends FloatingActionButtonImplBase
{
    public StateListAnimator elevationAnimator;

    public LollipopFabImpl(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate)
    {
        super(view, shadowViewDelegate);
    }

    @Override
    public float getElevation()
    {
        return view.getElevation();
    }

    @Override
    public void onElevationsChanged(float elevation, float hoveredFocusedElevation, float pressedElevation)
    {
        // Rebuild the elevation animator only while the view still uses the one set here
        // The identity check leaves a StateListAnimator installed from elsewhere untouched. The
        // first call matches only when view has none set, since both are null.
        if (view.getStateListAnimator() == elevationAnimator)
        {
            final StateListAnimator stateListAnimator = new StateListAnimator();

            // A StateListAnimator uses the first state that matches, in the order added. So
            // PRESSED_ENABLED_STATE_SET takes priority over the three hovered or focused sets after
            // it, which all use hoveredFocusedElevation.
            stateListAnimator.addState(
                PRESSED_ENABLED_STATE_SET, createElevationAnimator(
                    elevation, pressedElevation
                ));
            stateListAnimator.addState(
                HOVERED_FOCUSED_ENABLED_STATE_SET, createElevationAnimator(
                    elevation, hoveredFocusedElevation
                ));
            stateListAnimator.addState(
                FOCUSED_ENABLED_STATE_SET, createElevationAnimator(
                    elevation, hoveredFocusedElevation
                ));
            stateListAnimator.addState(
                HOVERED_ENABLED_STATE_SET, createElevationAnimator(
                    elevation, hoveredFocusedElevation
                ));

            final AnimatorSet set = new AnimatorSet();
            final List<Animator> animators = new ArrayList<>();

            animators.add(ObjectAnimator.ofFloat(view, "elevation", elevation)
                .setDuration(
                    0));
            // On API 24 and below, an extra step first animates translationZ to its current value
            // before it drops to 0.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)
                animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, view.getTranslationZ())
                    .setDuration(100));
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0)
                .setDuration(100));

            // Played in sequence: elevation jumps at once, then translationZ eases to 0 over 100
            // ms, or 200 ms in total when the extra step is added.
            set.playSequentially(animators.toArray(new Animator[0]));
            set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);

            stateListAnimator.addState(
                ENABLED_STATE_SET,
                set);

            // Added last, so this state applies only when none of the earlier ones match. Both
            // elevation and translationZ go to 0.
            stateListAnimator.addState(
                EMPTY_STATE_SET, createElevationAnimator(
                    0f, 0f
                ));
            elevationAnimator = stateListAnimator;

            view.setStateListAnimator(elevationAnimator);
        }

        if (shouldAddPadding())
        {
            updatePadding();
        }
    }

    @Override
    public void getPadding(@NonNull Rect rect)
    {
        // Defers to the superclass whenever compat padding is enabled.
        if (shadowViewDelegate.isCompatPaddingEnabled())
        {
            super.getPadding(rect);
        }
        else if (ensureMinTouchTargetSize && getSizeDimension() < 0)
        {
            // Pad by half of the amount the size is short of the minimum
            final int padding = (0 - getSizeDimension()) / 2;
            rect.set(padding, padding, padding, padding);
        }
        else
        {
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawableStateChanged(int[] state)
    {
        // no-op
    }

    @Override
    public void p()
    {
        // no-op
    }

    @Override
    public void updateFromViewRotation()
    {
        // no-op
    }

    @Override
    public boolean shouldAddPadding()
    {
        // Must mirror the branches of getPadding(). It is true exactly when getPadding() does not
        // fall through to the zero padding.
        return shadowViewDelegate.isCompatPaddingEnabled() || (ensureMinTouchTargetSize
            && getSizeDimension() < 0);
    }

    @Override
    public void onCompatShadowChanged()
    {
        updatePadding();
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

        set.play(ObjectAnimator.ofFloat(view, "elevation", elevation)
                     .setDuration(0))
            .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translationZ)
                      .setDuration(100));
        set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);

        return set;
    }
}
