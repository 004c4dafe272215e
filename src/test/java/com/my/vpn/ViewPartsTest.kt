/*
 * Tests three view helpers in isolation: the floating action button's elevation and shadow padding
 * logic with a recording shadow delegate, the premium header image's sizing and draw fallback, and
 * the binder that lets a button cancel a dialog. The FAB test threads one padding rectangle and
 * one compat flag through the delegate, so each step depends on the values left by the ones
 * before. The header test opens a real premium screen so the view is measured from its layout.
 */
package com.my.vpn

import android.animation.StateListAnimator
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import app.premium.DialogCancelBinder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.shadow.ShadowViewDelegate
import com.my.vpn.custom_view.CustomHeightImageView
import com.my.vpn.premium.ActivityPremium
import com.vpn.proxyshieldvpn.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.fab.LollipopFabImpl
import ui.fab.PreDrawRotationListener

/** The FAB impl and its rotation listener, CustomHeightImageView, DialogCancelBinder. */
class ViewPartsTest : AppTest() {
    @Test
    fun fabElevationAnimatorPaddingAndRotation() {
        val fab = FloatingActionButton(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // Starts non-empty so the first getPadding is seen to clear it, not just leave it as it
        // was.
        val padding = Rect(9, 9, 9, 9)
        var compat = false
        val impl = LollipopFabImpl(fab, object : ShadowViewDelegate {
            override fun getRadius() = 0f
            // Every padding the impl pushes to the delegate lands in the same rectangle the test
            // reads.
            override fun setShadowPadding(l: Int, t: Int, r: Int, b: Int) = padding.set(l, t, r, b)
            override fun setBackgroundDrawable(d: Drawable?) {}
            override fun isCompatPaddingEnabled() = compat
        })
        // With no animator on the button, the first elevation change installs the impl's own.
        fab.stateListAnimator = null
        impl.onElevationsChanged(2f, 4f, 8f)
        val first = fab.stateListAnimator
        assertSame(impl.elevationAnimator, first)
        impl.onElevationsChanged(3f, 4f, 8f) // still its own: rebuilt
        assertNotSame(first, fab.stateListAnimator)
        assertSame(impl.elevationAnimator, fab.stateListAnimator)
        val other = StateListAnimator()
        fab.stateListAnimator = other
        impl.onElevationsChanged(3f, 5f, 9f) // set elsewhere: left alone
        assertSame(other, fab.stateListAnimator)

        // Compat padding is off, so the rectangle is emptied and no padding is wanted.
        impl.getPadding(padding)
        assertEquals(Rect(), padding)
        assertFalse(impl.shouldAddPadding())
        compat = true
        fab.elevation = 3.2f
        impl.getPadding(padding)
        // With compat padding on, elevation 3.2 gives 4 on every side.
        assertEquals(Rect(4, 4, 4, 4), padding)
        assertTrue(impl.shouldAddPadding())
        padding.setEmpty()
        impl.onElevationsChanged(3f, 5f, 9f) // pads the delegate and returns
        assertEquals(Rect(4, 4, 4, 4), padding)
        padding.setEmpty()
        impl.onCompatShadowChanged()
        assertEquals(Rect(4, 4, 4, 4), padding)

        fab.viewTreeObserver.addOnPreDrawListener(PreDrawRotationListener(impl))
        fab.rotation = 30f
        // dispatchOnPreDraw returns true only when a listener cancels the draw. Here the listener
        // lets the draw go on after copying the rotation into the impl.
        assertFalse(fab.viewTreeObserver.dispatchOnPreDraw()) // the draw goes on
        assertEquals(30f, impl.rotation)
    }

    @Test
    fun premiumHeaderKeepsItsAspectAndFallsBackWhenDrawingFails() {
        val activity = Robolectric.buildActivity(ActivityPremium::class.java).setup().get()
        val logo = activity.findViewById<CustomHeightImageView>(R.id.logo)
        assertTrue(logo.measuredWidth > 0)
        assertEquals(logo.measuredWidth / 2, logo.measuredHeight) // aspectRatio 0.5 in the layout

        // Throws on every draw to push the view onto its fallback path.
        val failing = object : ColorDrawable() { override fun draw(canvas: Canvas) = throw IllegalStateException() }
        val canvas = Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
        logo.setImageDrawable(failing)
        // The exception never leaves draw; the view swaps in the resource image instead.
        logo.draw(canvas)
        assertEquals(R.drawable.purchase_header_no_ads_x01, shadowOf(logo.drawable).createdFromResId)
        logo.setImageDrawable(failing)
        logo.draw(canvas) // the fallback is set once, later failures are dropped
        assertSame(failing, logo.drawable)

        val view = LayoutInflater.from(activity).inflate(R.layout.notif_big_content_ad_rewarded_ended, null)
        var cancelled = false
        val dialog = Dialog(activity).apply { setOnCancelListener { cancelled = true }; show() }
        // Binds the layout's bt button to cancel the dialog.
        DialogCancelBinder(view, dialog).run()
        view.findViewById<View>(R.id.bt).performClick()
        // The cancel listener runs from a message on the main looper, so the looper must run
        // before the listener and the dismissal are checked.
        idle()
        assertTrue(cancelled && !dialog.isShowing)
    }
}
