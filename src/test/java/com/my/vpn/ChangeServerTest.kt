/*
 * Drives ActivityChange the way MainActivity starts it, for a result, and reads its RecyclerView
 * rows for country, checked indicator, speed text and reward icon. Tapping a row writes
 * AppData.selectedServer and sets the result code. The test hands RESULT_OK back to MainActivity
 * itself, then checks the main screen's country and the VPN state. When the VPN is running, a
 * change stops it, finishes the screen after 700 to 800 ms of looper time, and has the main screen
 * reconnect to the new server. The premium path returns RESULT_OK and turns every row to high
 * speed.
 */
package com.my.vpn

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.my.vpn.app.AppData
import com.my.vpn.fragments.change.ActivityChange
import com.my.vpn.fragments.change.ChangeFragment
import com.my.vpn.main.MainActivity
import com.my.vpn.premium.ActivityPremium
import com.vpn.proxyshieldvpn.R
import de.blinkt.openvpn.OpenVpnApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The change-server screen, opened from the main screen. */
class ChangeServerTest : AppTest() {

    private fun country(main: MainActivity) =
        main.findViewById<View>(R.id.server_view).findViewById<TextView>(R.id.country_view)

    /**
     * A server has been fetched and selected once the country text is non-empty.
     */
    private fun launchWithServer(): MainActivity =
        Fixtures.launch().also { m -> Fixtures.idleUntil { country(m).text.isNotEmpty() } }

    /** Taps the main screen's server row and opens the screen it asked for. */
    private fun openChange(main: MainActivity): Pair<Intent, ActivityChange> {
        main.findViewById<View>(R.id.server_view).performClick()
        // The row click starts ActivityChange for a result. Robolectric records the intent instead
        // of starting it, so the activity is built here from that same intent.
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(ActivityChange::class.java.name, intent.component!!.className)
        return intent to Robolectric.buildActivity(ActivityChange::class.java, intent).setup().get()
    }

    private fun rows(a: Activity): List<View> {
        // Due looper tasks run first, so the RecyclerView has laid out rows for the current
        // adapter data. Only attached children are returned.
        idle(0)
        val rv = a.findViewById<RecyclerView>(R.id.free_servers_rv)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * A row counts as checked when its indicator drawable was inflated from ic_server_checked.
     */
    private fun checked(row: View) =
        shadowOf(row.findViewById<ImageView>(R.id.indicator).drawable).createdFromResId == R.drawable.ic_server_checked

    @Test
    fun newUserPicksAnotherServerAndSeesItOnTheMainScreen() {
        val main = launchWithServer()
        // Starting the screen through the nav controller must also open ActivityChange. That
        // launch is then cleared, so openChange reads only the one the row click makes.
        ChangeFragment.start(NavHostFragment.findNavController(Fixtures.mainFragment(main)))
        assertEquals(ActivityChange::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        shadowOf(main).clearNextStartedActivities()

        val (request, change) = openChange(main)
        var list = rows(change)
        assertEquals(listOf("Germany", "India", "Australia", "United States", "United Kingdom"),
            list.map { text(it, R.id.country_view) })
        assertEquals(listOf(true, false, false, false, false), list.map { checked(it) })
        assertEquals(View.GONE, list[0].findViewById<View>(R.id.speed_tv).visibility)
        assertEquals(View.VISIBLE, list[0].findViewById<View>(R.id.img_rewarded).visibility)

        // the selected server: nothing changes
        list[0].performClick()
        // After the tap on the already selected Germany row, the result code is still
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(change).resultCode)

        rows(change)[1].performClick()
        // The rows are read again after the tap, and now only India's indicator is checked.
        list = rows(change)
        assertEquals(listOf(false, true, false, false, false), list.map { checked(it) })
        assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)
        assertEquals("India", AppData.selectedServer!!.country)
        // With no VPN running, the screen is still open after a second of looper time.
        idle(1000)
        assertFalse(change.isFinishing)

        // The result is delivered to MainActivity here, as if the user went back, and the main
        // screen then shows India without starting the VPN.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals("India", country(main).text.toString())
        assertFalse(AppData.vpnStarted)
    }

    @Test
    fun withTheVpnRunningTheNewServerIsConnectedAfterTheScreenCloses() {
        val main = launchWithServer()
        // The engine is started on Germany and AppData is marked as running, so the change below
        // takes the running-VPN path.
        OpenVpnApi.startVpn(main, "x", "Germany", "vpn", "vpn")
        AppData.vpnStarted = true
        idle(0)

        val (request, change) = openChange(main)
        // Index 3 is United States. The tap stops the VPN at once, and the screen finishes between
        // 700 and 800 ms of looper time later, which the two idle steps bracket.
        rows(change)[3].performClick()
        assertFalse(AppData.vpnStarted)
        idle(700)
        assertFalse(change.isFinishing)
        idle(100)
        assertTrue(change.isFinishing)

        // On RESULT_OK the main screen starts the VPN again with the new server's config, so the
        // engine's name, the config's leading client line and the switch all follow.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals("United States", country(main).text.toString())
        assertTrue(AppData.vpnStarted)
        assertEquals("United States", OpenVpnApi.name)
        assertTrue(OpenVpnApi.config.startsWith("client\n"))
        assertTrue(main.findViewById<CompoundButton>(R.id.main_switch).isChecked)
    }

    @Test
    fun premiumButtonOpensPremiumAndAPurchaseShowsHighSpeed() {
        // The servers are loaded directly, because ActivityChange is built here without
        // MainActivity and nothing else fetches them.
        runBlocking { AppData.loadServers(RuntimeEnvironment.getApplication()) }
        val change = Robolectric.buildActivity(ActivityChange::class.java).setup().get()
        val premium = change.findViewById<View>(R.id.premium_btn)
        assertEquals(View.VISIBLE, premium.visibility)

        premium.performClick()
        val request = shadowOf(change).nextStartedActivityForResult.intent
        assertEquals(ActivityPremium::class.java.name, request.component!!.className)

        // The purchase is set before the result comes back. The change screen then hides its
        // button, passes RESULT_OK on, and shows every row as high speed with no reward icon.
        AppData.isPurchased = true
        shadowOf(change).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals(View.INVISIBLE, premium.visibility)
        assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)
        for (row in rows(change)) {
            assertEquals("High speed", text(row, R.id.speed_tv))
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.speed_tv).visibility)
            assertEquals(View.GONE, row.findViewById<View>(R.id.img_rewarded).visibility)
        }
    }
}
