/*
 * Shared test setup. It starts the local servers once per class and returns each process-wide
 * singleton and AppData field to its start value before each test. It also launches MainActivity
 * as the launcher would, and offers two ways of running the main looper. idleUntil and idleFor
 * pace the looper against real time, so that work on background threads can post back.
 * AppTest.idle instead jumps the looper clock, which lets timers the tests want fire at once.
 * AppTest ties these together: the servers start in @BeforeClass, and reset runs in @Before.
 */
package com.my.vpn

import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ads.rewarded.RewardedAdManager
import app.billing.BillingManager
import com.google.android.gms.ads.rewarded.RewardedAd
import com.my.vpn.app.AppData
import com.my.vpn.fragments.main.MainFragment
import com.my.vpn.main.MainActivity
import com.my.vpn.model.RemoteConfig
import com.my.vpn.receiver.MyVPNStateReceiver
import com.vpn.proxyshieldvpn.R
import database.DatabaseProvider
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.OpenVPNThread
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import servers.LocalServers
import java.time.Duration
import java.util.concurrent.TimeUnit

/** What the tests share: the servers' stand-in, a clean app state and running the main looper. */
object Fixtures {
    /** The folder the servers' stand-in serves unless a test points servers.root elsewhere. */
    val serversRoot: String = System.getProperty("servers.root")

    /** Call from @BeforeClass: the servers must answer before App.onCreate runs. */
    fun startServers() {
        // Must run before the application object is created, because App.onCreate already asks the
        // servers.
        LocalServers.start()
    }

    /** The process-wide state a test may have changed, back to a fresh start. */
    fun reset() {
        OpenVPNThread.stop()
        // the engine's DISCONNECTED reaches the screens of earlier tests now; then they stop
        // hearing the VPN's state broadcasts, and the engine is as in a new process
        shadowOf(Looper.getMainLooper()).idle()
        // Clears LocalBroadcastManager's cached instance by reflection, so the next getInstance
        // builds a new one without the receivers registered by earlier activities.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // OpenVPNService's status goes back to its default, so no test starts out seeing
        // CONNECTED.
        OpenVPNService.setDefaultStatus()
        OpenVpnApi.config = null
        // the user granted the VPN consent before
        ShadowVpnService.setPrepareResult(null)
        // Billing is disconnected here and its instance is nulled further down, so each launch
        // sets billing up and checks purchases again.
        BillingManager.disconnect2()
        MyVPNStateReceiver.lastTickMillis = 0L
        AppData.isResume = false
        AppData.vpnStarted = false
        AppData.connected = false
        AppData.userpause = false
        AppData.startConnectionTime = 0L
        AppData.startPauseTime = 0L
        AppData.lastCounterPause = 0L
        AppData.offsetTime = 0L
        AppData.selectedServer = null
        AppData.userSessionKey = null
        AppData.isPurchased = false
        AppData.purchaseToken = null
        // A fresh RemoteConfig drops the prices and settings loaded by the previous test.
        AppData.remoteConfig = RemoteConfig()
        AppData.isConnectRewardAd = false
        AppData.isUsedRewardAd = false
        AppData.isStopVpnFromRewardAd = false
        AppData.isTimeChanged = false
        // servers is emptied by reflection, so each test fetches the server list again.
        AppData::class.java.getDeclaredField("servers").apply { isAccessible = true }.set(AppData, emptyList<Any>())
        MainFragment.startVPNAfterLaunch = false
        RewardedAd.failLoad = false
        RewardedAd.failShow = false
        // Drops any loaded rewarded ad and its load time, so an ad from an earlier test is not
        // shown straight away.
        RewardedAdManager.instance?.apply { rewardedAd = null; loadTimestamp = 0 }
        // Empties the database and clears any failure a test injected, so session lookups start
        // from nothing.
        DatabaseProvider.getInstance().root.clear()
        DatabaseProvider.getInstance().failure = null
        BillingManager.instance = null
        // Undoes a test that pointed servers.root at a temporary folder.
        System.setProperty("servers.root", serversRoot)
    }

    /** Opens the app from the launcher, as Android does. */
    fun launch(action: String = Intent.ACTION_MAIN): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).setAction(action)
        // setup runs the activity through create, start, resume and visible, so its views exist
        // and are laid out on return.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The MainFragment that the activity's navigation host shows. */
    fun mainFragment(activity: MainActivity): MainFragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!.childFragmentManager.fragments[0] as MainFragment

    /** Runs main-looper tasks until [done] holds (background work posts back to it). */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        // Each round runs every due looper task and then checks done. Only after done fails does
        // it check the timeout, so a condition met on the last round still passes. The 10 ms sleep
        // gives background threads time to post.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
            Thread.sleep(10)
        }
    }

    /** Keeps the main looper running for a while, its clock moving with real time, as on a device. */
    fun idleFor(ms: Long) {
        // The looper clock advances 10 ms for each 10 ms of real sleep. For ms = 3000 that is at
        // most 300 steps, so delayed tasks fall due close to when they would on a device.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }
}

/** The base of the app's tests: the servers answer before App.onCreate runs, each test starts fresh. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun servers() = Fixtures.startServers()
    }

    /**
     * open so that a subclass can add its own setup, provided it still calls this one first.
     */
    @Before
    open fun setUp() = Fixtures.reset()

    /** Runs the main-looper tasks due within [ms] of the looper's clock, which jumps ahead. */
    protected fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
