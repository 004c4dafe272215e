/*
 * Launches the main screen several times against a billing store holding different purchases. A
 * missing purchase or only an unknown product leaves AppData.isPurchased false and the premium
 * button visible. The noads product sets it true, stores that purchase's token and hides the
 * button.
 */
package com.my.vpn

import android.view.View
import app.billing.BillingManager
import com.my.vpn.app.AppData
import com.vpn.proxyshieldvpn.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** The purchase check at start, seen on the main screen's premium button. */
class BillingStartTest : AppTest() {

    @Test
    fun startMarksKnownPurchasesAndThePremiumButtonFollows() {
        val store = billingStore(NOADS)
        // None, then only an unknown product: not purchased
        for (sku in listOf(null, "other")) {
            sku?.let { store.addPurchase(it) }
            // Set to true first, so that idleUntil can pass only once the start-up check has
            // written false.
            AppData.isPurchased = true
            val main = Fixtures.launch()
            Fixtures.idleUntil { !AppData.isPurchased }
            assertEquals(View.VISIBLE, main.findViewById<View>(R.id.premium_btn).visibility)
            BillingManager.disconnect2()
        }
        // SKU_ID_3 is added beside noads, and the token expected afterwards is the one returned
        // for noads.
        store.addPurchase("SKU_ID_3")
        val token = store.addPurchase("noads")
        val main = Fixtures.launch()
        Fixtures.idleUntil { AppData.isPurchased }
        assertEquals(token, AppData.purchaseToken)
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.premium_btn).visibility)
    }
}
