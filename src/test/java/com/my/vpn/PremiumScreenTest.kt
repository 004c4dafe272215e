/*
 * Drives the premium purchase screen end to end against a billing service bound through
 * Robolectric's shadow package manager, so the billing client finds a store as it would on a
 * device. Each test registers a catalogue with billingStore before the screen opens, because the
 * screen reads its prices as it starts. Robolectric only records the buy flows the screen
 * launches, so buy builds the recorded billing activity itself. Purchases the store should report
 * are added with addPurchase before that call. Results go back to the main screen by hand through
 * receiveResult.
 */
package com.my.vpn

import android.app.Activity
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.billing.BillingManager
import com.android.billingclient.api.ProxyBillingActivity
import com.android.vending.billing.InAppBillingStore
import com.my.vpn.app.AppData
import com.my.vpn.premium.ActivityPremium
import com.vpn.proxyshieldvpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * One in-app product, noads, at $4.99 (4990000 micros). The first test expects price 4.99, old
 * price 5.54 and 10% off, which matches 4.99 / 0.9 = 5.544 rounded to two places.
 */
const val NOADS = """[{"productId":"noads","type":"inapp","price":"$4.99","micros":4990000,"currency":"USD"}]"""

/** Registers the store app's billing service, selling from [catalogue], as a device with the store has it. */
fun billingStore(catalogue: String): InAppBillingStore {
    val app = RuntimeEnvironment.getApplication()
    val store = InAppBillingStore(app, catalogue)
    val cn = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
    val spm = shadowOf(app.packageManager)
    // The service must be listed and its bind action filtered so that the billing client's intent
    // query resolves to this component.
    spm.addOrUpdateService(ServiceInfo().apply { packageName = cn.packageName; name = cn.className })
    spm.addIntentFilterForService(cn, IntentFilter("com.android.vending.billing.InAppBillingService.BIND"))
    // Any bindService to this component then connects straight to store, so every billing call the
    // screen makes lands in the catalogue given here.
    shadowOf(app).setComponentNameAndServiceForBindService(cn, store)
    return store
}

/** The premium screen sells "noads" through the store. */
class PremiumScreenTest : AppTest() {

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The buy flow the screen started: Robolectric only records it, so it is run here. */
    private fun buy(a: Activity) {
        val intent = shadowOf(a).nextStartedActivity
        // Fails at once if the screen started anything other than the billing proxy, which would
        // otherwise be built and run here.
        assertEquals(ProxyBillingActivity::class.java.name, intent.component!!.className)
        // Creating the proxy activity runs the purchase against the bound store, and its outcome
        // reaches the screen through the billing client, hence the idling after each call.
        Robolectric.buildActivity(ProxyBillingActivity::class.java, intent).create()
    }

    private fun openPremium(): ActivityPremium {
        val premium = Robolectric.buildActivity(ActivityPremium::class.java).setup().get()
        // Stops on either outcome: a price means the catalogue loaded, and finishing means the
        // screen gave up, which the no-store test relies on.
        Fixtures.idleUntil { text(premium, R.id.price).isNotEmpty() || premium.isFinishing }
        return premium
    }

    @Test
    fun premiumScreenFromMainShowsPriceAndSellsNoAds() {
        val store = billingStore(NOADS)
        val main = Fixtures.launch()
        val premiumBtn = main.findViewById<View>(R.id.premium_btn)
        // Waits until the main screen has filled its country view, after which the premium
        // button's visibility is settled.
        Fixtures.idleUntil { main.findViewById<TextView>(R.id.country_view).text.isNotEmpty() }
        assertEquals(View.VISIBLE, premiumBtn.visibility)
        premiumBtn.performClick()
        // The click starts the premium screen for a result. The recorded intent is reused both to
        // build that screen and later to hand its result back.
        val started = shadowOf(main).nextStartedActivityForResult
        val premium = Robolectric.buildActivity(ActivityPremium::class.java, started.intent).setup().get()
        Fixtures.idleUntil { text(premium, R.id.price).isNotEmpty() }

        assertEquals("$4.99", text(premium, R.id.price))
        assertEquals("5.54 $", text(premium, R.id.oldPrice))
        assertEquals("10% off", text(premium, R.id.discountPercent))
        val link = premium.findViewById<TextView>(R.id.tvUpdateNow)
        val spanned = link.text as Spanned
        val span = spanned.getSpans(0, spanned.length, ClickableSpan::class.java).single()
        assertEquals("Remove ads for good: Upgrade now", spanned.toString())
        // Only the trailing "Upgrade now" carries the clickable span, and clicking it below starts
        // the same buy flow as the button.
        assertEquals("Upgrade now", spanned.substring(spanned.getSpanStart(span)))

        // Unpaid: the store answers with no purchase, the screen stays
        premium.findViewById<View>(R.id.startPurchase).performClick()
        buy(premium)
        // With no purchase in the store there is no condition to wait on, so a fixed 200 ms lets
        // the empty answer arrive before checking that nothing changed.
        Fixtures.idleFor(200)
        assertFalse(AppData.isPurchased)
        assertFalse(premium.isFinishing)

        // Owned through the test's own call, bought through the link
        val token = store.addPurchase("noads")
        span.onClick(link)
        buy(premium)
        // The screen finishes only after a successful purchase, so this wait also covers the
        // acknowledgement and the AppData writes.
        Fixtures.idleUntil { premium.isFinishing }
        // The token returned by addPurchase is the one the screen must acknowledge and save in
        // AppData.
        assertTrue(store.isAcknowledged(token))
        assertTrue(AppData.isPurchased)
        assertEquals(token, AppData.purchaseToken)
        assertEquals(Activity.RESULT_OK, shadowOf(premium).resultCode)

        shadowOf(main).receiveResult(started.intent, shadowOf(premium).resultCode, shadowOf(premium).resultIntent)
        // Main hides the button, keeping its space, once premium is owned.
        assertEquals(View.INVISIBLE, premiumBtn.visibility)
    }

    @Test
    fun subscriptionShowsItsOffersLastPhaseAndStartsTheBuyFlow() {
        billingStore("""[{"productId":"noads","type":"subs","offers":[{"phases":[
            {"price":"€1.00","micros":1000000,"currency":"EUR"},{"price":"€9.00","micros":9000000,"currency":"EUR"}]}]}]""")
        val premium = openPremium()
        // Of the two pricing phases the last one, €9.00, is shown, and the old price 10.0 €
        // matches 9.00 / 0.9.
        assertEquals("€9.00", text(premium, R.id.price))
        assertEquals("10.0 €", text(premium, R.id.oldPrice))
        premium.findViewById<View>(R.id.startPurchase).performClick()
        buy(premium)
    }

    @Test
    fun withoutStoreOrProductTheScreenShowsAnErrorAndCloses() {
        // null registers no service at all, while "[]" binds a store that sells nothing; both end
        // in the same toast.
        for ((i, catalogue) in listOf(null, "[]").withIndex()) {
            catalogue?.let { billingStore(it) }
            val premium = openPremium()
            assertTrue(premium.isFinishing)
            // The toast count is not reset between iterations, so it reaches 1 and then 2.
            assertEquals(i + 1, ShadowToast.shownToastCount())
            assertEquals("Purchases are not available right now", ShadowToast.getTextOfLatestToast())
        }
    }
}
