package com.my.vpn

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.my.vpn.app.App
import com.my.vpn.app.AppData
import com.my.vpn.model.Server
import com.my.vpn.model.UserSessionModel
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Job 14: AppData's reward timer, its preferences, the premium filter and the session keys. */
@RunWith(RobolectricTestRunner::class)
class AppDataTimerTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun servers() = Fixtures.startServers()

        const val MIN10 = 600_000L
    }

    private val app: App = RuntimeEnvironment.getApplication() as App
    private val prefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        Fixtures.reset()
        AppData.isResume = false // the notification shows only while the app is not resumed
    }

    /** [actual] is [expected] give or take the few ms the test itself takes. */
    private fun near(expected: Long, actual: Long) =
        assertTrue("$actual is not about $expected", actual - expected in -1000..1000)

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size

    @Test
    fun rewardCountdownRunsOutWhileConnected() {
        AppData.isConnectRewardAd = true
        OpenVpnApi.startVpn(app, "client", "Germany", "vpn", "vpn")
        Fixtures.idleUntil { AppData.connected }
        near(AppData.REWARD_AD_TIME, AppData.timeControlRewardAd())

        AppData.offsetTime = AppData.REWARD_AD_TIME
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) // the next TIMER_CONTROL tick

        assertFalse(AppData.isConnectRewardAd)
        assertTrue(AppData.isStopVpnFromRewardAd)
        assertEquals("DISCONNECTED", OpenVPNService.getStatus())
        assertFalse(AppData.connected || AppData.vpnStarted)
        assertEquals(0L, AppData.startConnectionTime)
        assertEquals(1, notifications())
    }

    @Test
    fun premiumModeCountsUpWithoutPauses() {
        AppData.prefPutTimerData(app)
        AppData.connected()
        val start = AppData.startConnectionTime
        near(AppData.realTime, start)
        AppData.userpause(app)
        val pause = AppData.startPauseTime
        AppData.offsetTime = MIN10
        AppData.userpause(app) // the open pause is kept
        assertEquals(pause, AppData.startPauseTime)
        AppData.connected()
        assertEquals(start, AppData.startConnectionTime)
        near(MIN10, AppData.lastCounterPause)
        assertEquals(0L, AppData.startPauseTime)

        AppData.disconnected(app)
        assertEquals(listOf(0L, 0L, 0L), listOf(AppData.startConnectionTime, AppData.startPauseTime, AppData.lastCounterPause))
        assertFalse(AppData.connected || AppData.vpnStarted)
        assertTrue(prefs.all.isEmpty())
        assertEquals(-1L, AppData.timeControlRewardAd())
    }

    @Test
    fun rewardModeKeepsItsDeadlineAcrossPausesAndRestarts() {
        AppData.isConnectRewardAd = true
        AppData.isUsedRewardAd = true
        AppData.connected()
        val deadline = AppData.startConnectionTime
        near(AppData.realTime + AppData.REWARD_AD_TIME, deadline)
        AppData.offsetTime = MIN10
        AppData.userpause(app) // no pause opened: the countdown goes on
        assertEquals(0L, AppData.startPauseTime)
        near(AppData.REWARD_AD_TIME - MIN10, AppData.getRewardAdTime())
        AppData.connected()
        AppData.disconnected(app)
        assertEquals(deadline, AppData.startConnectionTime)

        // saved; App restores it at start
        AppData.startConnectionTime = 0L
        AppData.isConnectRewardAd = false
        AppData.isUsedRewardAd = false
        app.onCreate()
        assertEquals(deadline, AppData.startConnectionTime)
        assertTrue(AppData.isConnectRewardAd && AppData.isUsedRewardAd)

        // pauses push the deadline back, an open one too; never below 0
        AppData.lastCounterPause = MIN10
        near(AppData.REWARD_AD_TIME, AppData.getRewardAdTime())
        AppData.startPauseTime = AppData.realTime - MIN10
        near(AppData.REWARD_AD_TIME + MIN10, AppData.getRewardAdTime())
        AppData.startConnectionTime = AppData.realTime - 3 * AppData.REWARD_AD_TIME
        assertEquals(0L, AppData.getRewardAdTime())

        AppData.reconnectToPremiumMode()
        assertFalse(AppData.isConnectRewardAd)
        near(AppData.realTime, AppData.startConnectionTime)
        assertEquals(0L, AppData.startPauseTime + AppData.lastCounterPause)
        AppData.startConnectionTime = 5L
        AppData.reconnectToPremiumMode() // not in reward mode: nothing changes
        assertEquals(5L, AppData.startConnectionTime)

        AppData.isConnectRewardAd = true
        AppData.lastCounterPause = MIN10
        AppData.resetTimerToPremiumMode(app)
        assertFalse(AppData.isConnectRewardAd)
        assertEquals(0L, AppData.startConnectionTime + AppData.lastCounterPause)
        assertTrue(prefs.all.isEmpty())
    }

    @Test
    fun timeChangedEndsOnlyARewardSession() {
        AppData.startConnectionTime = 5L
        AppData.timeChanged(app)
        assertFalse(AppData.isStopVpnFromRewardAd)
        assertEquals(5L, AppData.startConnectionTime)

        OpenVpnApi.startVpn(app, "client", "Germany", "vpn", "vpn")
        Fixtures.idleUntil { AppData.connected }
        AppData.isConnectRewardAd = true
        AppData.timeChanged(app)
        assertFalse(AppData.isConnectRewardAd || AppData.vpnStarted)
        assertTrue(AppData.isStopVpnFromRewardAd)
        assertEquals("DISCONNECTED", OpenVPNService.getStatus())
        assertEquals(0L, AppData.startConnectionTime)
        assertEquals(1, notifications())
    }

    @Test
    fun premiumServersAndSessionKeys() {
        AppData::class.java.getDeclaredField("servers").apply { isAccessible = true }
            .set(AppData, listOf("DE", "us", "au", "In", "gb").map { Server("c", it, active = "true", ip = "") })
        assertEquals(listOf("us", "gb"), AppData.getPremiumServers().map { it.image })

        val now = System.currentTimeMillis()
        val model = UserSessionModel()
        assertEquals("user1", UserSessionModel.getAvailableKey_FREE(null))
        assertEquals("user1", UserSessionModel.getAvailableKey_PREMIUM(null))
        assertEquals("user1", UserSessionModel.getAvailableKey_FREE(model))
        model.user1 = now + MIN10 // a time ahead counts as busy
        assertNull(UserSessionModel.getAvailableKey_FREE(model))
        assertEquals("user2", UserSessionModel.getAvailableKey_PREMIUM(model))
        model.user2 = now
        model.user3 = now
        assertNull(UserSessionModel.getAvailableKey_PREMIUM(model))
        model.user2 = now - MIN10 - 1000 // stale
        assertEquals("user2", UserSessionModel.getAvailableKey_PREMIUM(model))
        model.user1 = now - MIN10 - 1000
        assertEquals("user1", UserSessionModel.getAvailableKey_FREE(model))
        assertEquals("user1", UserSessionModel.getAvailableKey_PREMIUM(model))
    }
}
