/*
 * Tests MainFragment inside MainActivity. Each test launches until setUi has run, then drives the
 * main switch, the rewarded-ad bottom sheet, connectionState broadcasts and traffic reports, and
 * reads the screen through the fragment's view binding. Free users must watch an ad in a dialog
 * before connecting, and then see a two-hour countdown. Purchased users with a token connect
 * directly, with their session looked up in DatabaseProvider, and see elapsed time instead. Tests
 * write AppData fields such as offsetTime themselves to move the clocks the screen reads.
 */
package com.my.vpn

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.AppsFlyerHolder
import com.google.android.gms.ads.rewarded.RewardedAd
import com.my.vpn.app.AppData
import com.my.vpn.fragments.main.MainFragment
import com.onesignal.OneSignal
import com.vpn.proxyshieldvpn.R
import database.DatabaseProvider
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.nio.file.Files

/** The main screen (MainActivity with MainFragment). */
class MainScreenTest : AppTest() {

    private lateinit var f: MainFragment
    /**
     * Read through f each time, because open assigns a new fragment.
     */
    private val b get() = f.binding
    private val ip get() = b.ipAddressTv.text.toString()
    private val time get() = b.timeTv.text.toString()

    /** Opens the main screen; setUi (after billing setup and the server fetch) empties launchAction. */
    private fun open() {
        f = Fixtures.mainFragment(Fixtures.launch())
        // Both must hold: launchAction is emptied by setUi, and the IP line must also be filled
        // before tests read it.
        Fixtures.idleUntil { f.launchAction == "" && ip.isNotEmpty() }
    }

    /** Switch on as a free user, then the ad button once the sheet enables it. */
    private fun watchAd(): Button {
        b.mainSwitch.performClick()
        // The switch opens the ad sheet as the latest dialog. Its ad button stays disabled until
        // the ad load has ended, whether it succeeded or not.
        val btAd = ShadowDialog.getLatestDialog().findViewById<Button>(R.id.bt_ad)!!
        Fixtures.idleUntil { btAd.isEnabled }
        btAd.performClick()
        return btAd
    }

    /** A purchased user (as the billing answer sets it) turns the switch on and gets connected. */
    private fun connectPurchased(token: String = "ab.c-1") {
        // Both fields are set before the click, because the switch reads them to choose between
        // the ad sheet and a direct connect.
        AppData.isPurchased = true
        AppData.purchaseToken = token
        b.mainSwitch.performClick()
        Fixtures.idleUntil { AppData.connected }
    }

    private fun state(s: String) {
        // Sends a local connectionState broadcast carrying the given state, then idles so the
        // screen's receiver handles it.
        LocalBroadcastManager.getInstance(f.requireContext()).sendBroadcast(Intent("connectionState").putExtra("state", s))
        idle()
    }

    @Test
    fun startSetsUpServicesAndShowsMainScreenWithRestoredRewardTime() {
        // a new process: a reward timer saved by an earlier run has 30.5 minutes left, which
        // App.onCreate restores
        val app = RuntimeEnvironment.getApplication()
        // 1_830_000 ms is 30 min 30 s past AppData.realTime. commit writes synchronously, so the
        // values are stored before onCreate reads them.
        app.getSharedPreferences(app.packageName, 0).edit().putLong("KEY_startConnectionTime", AppData.realTime + 1_830_000)
            .putBoolean("KEY_isUsedRewardAd", true).commit()
        // onCreate is called again because the application was already created before the
        // preferences were written.
        app.onCreate()
        open()

        assertNotNull(AppsFlyerHolder.appsFlyerLib)
        assertTrue(OneSignal.isInitialized)
        // The remote config arrives in the background, so its price field is awaited.
        Fixtures.idleUntil { AppData.remoteConfig.price_usd_noads == 1.99 }
        assertEquals("Your IP: 127.0.0.1", ip)
        // A timer restored with 30.5 minutes left reads 00:30:xx and shows the time-left label.
        assertTrue(time, time.startsWith("00:30:"))
        assertEquals(View.VISIBLE, b.timeLeft.visibility)
        assertEquals("Germany", b.serverView.countryView.text.toString())
        assertFalse(b.mainSwitch.isChecked)
        assertEquals("0.0", b.speedTv.text.toString())
        assertEquals("Downloaded\n0 B", b.downloadedTv.text.toString())
        assertEquals(View.INVISIBLE, b.downloadedChart.visibility)
    }

    @Test
    fun serverListDropsInactiveServersAndMatchesClientsByPosition() {
        open()
        val servers = AppData.freeServers
        // Netherlands is inactive; the third client goes to the third kept server
        assertEquals(listOf("Germany", "India", "Australia", "United States", "United Kingdom"), servers.map { it.country })
        // The third kept server carries its config with the \r\n line ends it was served with.
        assertEquals("remote 192.0.2.13 1194\r\nproto udp\r\ndev tun\r\n", servers[2].openvpn)
        assertEquals(listOf("vpn", "vpn"), listOf(servers[4].user, servers[4].password))
        // The first kept server becomes the selection and sets the row's flag drawable.
        assertEquals(servers[0], AppData.selectedServer)
        assertEquals(View.VISIBLE, b.serverView.root.visibility)
        assertEquals(R.drawable.de, shadowOf(b.serverView.flagView.drawable).createdFromResId)
    }

    @Test
    fun failedServerFetchLeavesListEmpty() {
        // clients only: serverdetails.json is missing
        val dir = Files.createTempDirectory("servers").toFile()
        // Only the clients file exists, so the server fetch fails. The list stays empty, nothing
        // is selected, and the server row is hidden.
        dir.resolve("vpn").mkdir()
        dir.resolve("vpn/clientdetails.json").writeText("{\"clients\": [\"remote 192.0.2.10\"]}")
        System.setProperty("servers.root", dir.path)
        open()
        assertTrue(AppData.freeServers.isEmpty())
        assertNull(AppData.selectedServer)
        assertEquals(View.INVISIBLE, b.serverView.root.visibility)
    }

    @Test
    fun freeUserWatchesAdAndConnectsWithTwoHourCountdown() {
        open()
        b.mainSwitch.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        // No config yet: the engine is not started until the ad is watched.
        assertNull(OpenVpnApi.config)
        val btAd = sheet.findViewById<Button>(R.id.bt_ad)
        Fixtures.idleUntil { btAd.isEnabled }
        btAd.performClick()

        assertFalse(sheet.isShowing)
        // The engine gets a leading client line followed by the selected server's lines, with the
        // server's name and credentials.
        assertEquals("client\nremote 192.0.2.10 1194\nproto udp\ndev tun\n", OpenVpnApi.config)
        assertEquals(listOf("Germany", "vpn", "vpn"), listOf(OpenVpnApi.name, OpenVpnApi.user, OpenVpnApi.pass))
        Fixtures.idleUntil { AppData.connected }
        assertTrue(b.mainSwitch.isChecked)
        assertEquals(View.VISIBLE, b.statusTv.visibility)
        // Both values are accepted, because a second may pass between connecting and reading the
        // timer.
        assertTrue(time, time == "02:00:00" || time == "01:59:59")
        assertEquals(View.VISIBLE, b.timeLeft.visibility)
    }

    @Test
    fun closingTheAdSheetTurnsTheSwitchOff() {
        open()
        b.mainSwitch.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        idle()
        // Closing the sheet cancels: the switch goes off and nothing is started.
        sheet.findViewById<View>(R.id.bt_close).performClick()
        assertFalse(sheet.isShowing)
        assertFalse(b.mainSwitch.isChecked)
        assertFalse(AppData.vpnStarted)
        assertNull(OpenVpnApi.config)
    }

    @Test
    fun adThatFailsToLoadStillEnablesTheButtonAndGrantsTheReward() {
        // Even when the ad fails to load, the user still ends up connected in reward mode.
        RewardedAd.failLoad = true
        open()
        watchAd() // the button is enabled although no ad loaded
        Fixtures.idleUntil { AppData.connected }
        assertTrue(AppData.isConnectRewardAd)
        assertTrue(b.mainSwitch.isChecked)
    }

    @Test
    fun adThatFailsToShowStillGrantsTheReward() {
        RewardedAd.failShow = true
        open()
        watchAd()
        Fixtures.idleUntil { AppData.connected }
        assertTrue(AppData.isConnectRewardAd)
        assertTrue(b.mainSwitch.isChecked)
    }

    @Test
    fun noNetworkShowsToastAndTurnsTheSwitchOff() {
        open()
        // With no active network, watching the ad ends in a toast instead of a connect.
        shadowOf(f.requireContext().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        watchAd()
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertFalse(b.mainSwitch.isChecked)
        assertFalse(AppData.vpnStarted)
        assertNull(OpenVpnApi.config)
    }

    @Test
    fun connectedWhileTheAdSheetIsOpenStopsTheVpn() {
        open()
        b.mainSwitch.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // a VPN coming up by itself while the user looks at the sheet
        OpenVpnApi.startVpn(f.requireContext(), "client\n", "x", "vpn", "vpn")
        idle()
        assertTrue(sheet.isShowing)
        // A VPN that connects while the sheet is open is stopped. The status does not stay
        // CONNECTED, and the switch and status line stay off.
        assertNotEquals("CONNECTED", OpenVPNService.getStatus())
        assertFalse(AppData.connected)
        assertFalse(b.mainSwitch.isChecked)
        assertEquals(View.INVISIBLE, b.statusTv.visibility)
        sheet.dismiss()
    }

    @Test
    fun purchasedUserWithTokenConnectsWithoutAd() {
        // A session record with a small timestamp. The token ab.c-1 reduced to its letters and
        // digits is abc1, and the part after the slash becomes userSessionKey.
        DatabaseProvider.getInstance().put("abc1/user1", 5L)
        open()
        connectPurchased("ab.c-1")
        assertEquals("user1", AppData.userSessionKey)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("client\nremote 192.0.2.10 1194\nproto udp\ndev tun\n", OpenVpnApi.config)
        assertTrue(b.mainSwitch.isChecked)
        // the session record under the token's letters and digits is stamped on connecting
        assertTrue(DatabaseProvider.getInstance().get("abc1/user1") as Long > 5L)
    }

    @Test
    fun purchasedUserWithoutTokenOrOnDatabaseErrorStaysOff() {
        open()
        AppData.isPurchased = true
        // A purchased user without a token: the click leaves the switch off.
        b.mainSwitch.performClick()
        assertFalse(b.mainSwitch.isChecked)

        AppData.purchaseToken = "token"
        // A database failure during the session lookup also leaves everything off, with no sheet,
        // no session key and no config.
        DatabaseProvider.getInstance().failure = Exception("permission denied")
        b.mainSwitch.performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(b.mainSwitch.isChecked)
        assertNull(AppData.userSessionKey)
        assertNull(OpenVpnApi.config)
    }

    @Test
    fun statesShowStatusTimeAndIpAndSwitchOffDisconnects() {
        open()
        connectPurchased()
        assertEquals(View.VISIBLE, b.statusTv.visibility)
        assertEquals("Your IP: 192.0.2.10", ip)
        // Purchased users see elapsed time counting up from 00:00:0x, and the time-left label is
        // gone.
        assertTrue(time, time.startsWith("00:00:0"))
        assertEquals(View.GONE, b.timeLeft.visibility)

        b.mainSwitch.performClick()
        Fixtures.idleUntil { !AppData.connected }
        assertFalse(AppData.vpnStarted)
        assertEquals(View.INVISIBLE, b.statusTv.visibility)
        // After the disconnect, the IP line returns to the local address and the timer text is
        // empty.
        assertEquals("Your IP: 127.0.0.1", ip)
        assertEquals("", time)
    }

    @Test
    fun premiumTimeLeavesOutThePause() {
        open()
        connectPurchased()
        state("USERPAUSE")
        AppData.offsetTime = 3_600_000
        // An hour added to offsetTime during the pause does not appear in the time once CONNECTED
        // arrives.
        state("CONNECTED")
        assertTrue(time, time.startsWith("00:00:0"))
        // the counter goes on from there
        AppData.offsetTime += 600_000
        // Ten minutes added after reconnecting do move the counter, to 00:10:0x.
        Fixtures.idleUntil { time.startsWith("00:10:0") }
    }

    @Test
    fun rewardCountdownAtZeroEndsRewardModeAndStopsVpn() {
        open()
        watchAd()
        Fixtures.idleUntil { AppData.connected }
        // Setting offsetTime to the full reward period makes the countdown reach zero on a
        // following tick.
        AppData.offsetTime = AppData.REWARD_AD_TIME
        Fixtures.idleUntil { !AppData.connected }
        assertFalse(AppData.isConnectRewardAd)
        assertFalse(AppData.vpnStarted)
        assertFalse(b.mainSwitch.isChecked)
        // The timer stays visible, showing 00:00:00, after the stop.
        assertEquals("00:00:00", time)
        assertEquals(View.VISIBLE, b.timeTv.visibility)
    }

    @Test
    fun trafficShowsTotalsAndSpeed() {
        open()
        connectPurchased()
        // The first two arguments are byte totals, 2048 and 1536, shown as 2.0 kB and 1.5 kB. The
        // third sets the speed.
        OpenVPNService.reportTraffic(2048, 1536, 3072, 512)
        idle()
        assertEquals("Downloaded\n2.0 kB", b.downloadedTv.text.toString())
        assertEquals("Uploaded\n1.5 kB", b.uploadedTv.text.toString())
        // 3 kB/s
        assertEquals("24.0", b.speedTv.text.toString())
    }

    @Test
    fun speedUnitsAndChartSamples() {
        open()
        connectPurchased()
        fun report(rate: Long) {
            OpenVPNService.reportTraffic(1, 1, rate, rate)
            idle()
        }
        report(512)
        // 512 * 8 / 1024 = 4.0, and 2097152 * 8 / 1024 = 16384.0.
        assertEquals("4.0", b.speedTv.text.toString())
        report(2L * 1024 * 1024)
        assertEquals("16384.0", b.speedTv.text.toString())
        // The chart stays hidden through the first two samples and appears with the third.
        assertEquals(View.INVISIBLE, b.downloadedChart.visibility)
        for (k in 3..12) report(k * 1024L).also { if (k == 3) assertEquals(View.VISIBLE, b.downloadedChart.visibility) }
        assertEquals(View.VISIBLE, b.uploadedChart.visibility)
        // the last 10 samples in bytes per second, from x = 0
        val sets = b.downloadedChart.data.dataSets
        // Twelve samples were reported, but only the last ten, 3 kB/s to 12 kB/s, are kept, each
        // stored as its byte rate.
        assertEquals((3..12).map { it * 1024f }, sets[0].entries.map { it.y })
        // The second data set holds a single entry, at x = 9.
        assertEquals(9f, sets[1].entries.single().x)
    }
}
