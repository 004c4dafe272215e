/*
 * Robolectric tests that drive AppData's connection timer through connect, pause and disconnect
 * calls and check its timestamps, saved preferences, reward countdown and notification. The tests
 * move time forward by assigning AppData.offsetTime instead of sleeping, and near() absorbs the
 * real clock's drift. connect() starts the VPN and idles until AppData reports connected.
 * stoppedWithNotice() checks the state a reward-timeout stop must leave, including exactly one
 * notification. Premium-server filtering and session-key selection are checked in the same class.
 */
package com.my.vpn

import android.app.NotificationManager
import android.content.Context
import com.my.vpn.app.App
import com.my.vpn.app.AppData
import com.my.vpn.model.Server
import com.my.vpn.model.UserSessionModel
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** AppData's reward timer, its preferences, the premium filter and the session keys. */
class AppDataTimerTest : AppTest() {
    companion object {
        /**
         * Ten minutes in milliseconds: 10 × 60 × 1000.
         */
        const val MIN10 = 600_000L
    }

    private val app = RuntimeEnvironment.getApplication() as App
    private val prefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)

    /** Give or take the ms the test takes. */
    private fun near(expected: Long, actual: Long) = assertTrue("$actual, not $expected", actual - expected in -1000..1000)

    private fun connect() {
        OpenVpnApi.startVpn(app, "client", "Germany", "vpn", "vpn")
        // Waits on the flag instead of a fixed delay, so later assertions see the connected state.
        Fixtures.idleUntil { AppData.connected }
    }

    private fun stoppedWithNotice() {
        assertEquals("DISCONNECTED", OpenVPNService.getStatus())
        assertFalse(AppData.isConnectRewardAd || AppData.vpnStarted)
        assertTrue(AppData.isStopVpnFromRewardAd)
        assertEquals(0L, AppData.startConnectionTime)
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun rewardCountdownRunsOutWhileConnected() {
        AppData.isConnectRewardAd = true
        connect()
        // Right after connecting, the full reward time remains.
        near(AppData.REWARD_AD_TIME, AppData.timeControlRewardAd())
        // Jumping the clock by the whole reward time makes the countdown due.
        AppData.offsetTime = AppData.REWARD_AD_TIME
        idle(1000) // the next TIMER_CONTROL tick
        stoppedWithNotice()
        assertFalse(AppData.connected)
    }

    @Test
    fun premiumModeCountsUpWithoutPauses(): Unit = with(AppData) {
        prefPutTimerData(app)
        connected()
        val start = startConnectionTime
        near(realTime, start)
        userpause(app)
        val pause = startPauseTime
        offsetTime = MIN10
        userpause(app) // the open pause is kept
        assertEquals(pause, startPauseTime)
        connected()
        assertEquals(start, startConnectionTime)
        // The ten paused minutes go into lastCounterPause, while startConnectionTime stays where
        // it was.
        near(MIN10, lastCounterPause)
        assertEquals(0L, startPauseTime)

        disconnected(app)
        assertEquals(listOf(0L, 0L), listOf(startConnectionTime, lastCounterPause))
        assertFalse(connected || vpnStarted)
        assertTrue(prefs.all.isEmpty())
        // With no reward session, timeControlRewardAd reports -1.
        assertEquals(-1L, timeControlRewardAd())
    }

    @Test
    fun rewardModeKeepsItsDeadlineAcrossPausesAndRestarts(): Unit = with(AppData) {
        isConnectRewardAd = true
        isUsedRewardAd = true
        connected()
        val deadline = startConnectionTime
        // In reward mode startConnectionTime holds the deadline, not the moment of connection.
        near(realTime + REWARD_AD_TIME, deadline)
        offsetTime = MIN10
        userpause(app) // no pause opened: the countdown goes on
        assertEquals(0L, startPauseTime)
        // Ten minutes after connecting, REWARD_AD_TIME minus ten minutes remain, so realTime
        // includes offsetTime.
        near(REWARD_AD_TIME - MIN10, getRewardAdTime())
        connected()
        disconnected(app)
        // Neither the reconnect nor the disconnect moves the deadline.
        assertEquals(deadline, startConnectionTime)

        startConnectionTime = 0L // saved; App restores it at start
        isConnectRewardAd = false
        isUsedRewardAd = false
        // The deadline and both reward flags come back from the saved preferences.
        app.onCreate()
        assertEquals(deadline, startConnectionTime)
        assertTrue(isConnectRewardAd && isUsedRewardAd)

        lastCounterPause = MIN10 // pauses push the deadline back, an open one too; never below 0
        // The clock is ten minutes past the deadline's base, and the ten paused minutes add back,
        // giving REWARD_AD_TIME again.
        near(REWARD_AD_TIME, getRewardAdTime())
        startPauseTime = realTime - MIN10
        // An open pause begun ten minutes ago adds its elapsed ten minutes on top.
        near(REWARD_AD_TIME + MIN10, getRewardAdTime())
        startConnectionTime = realTime - 3 * REWARD_AD_TIME
        assertEquals(0L, getRewardAdTime())

        reconnectToPremiumMode()
        assertFalse(isConnectRewardAd)
        near(realTime, startConnectionTime)
        // Both pause values are cleared along with the switch to premium.
        assertEquals(0L, startPauseTime + lastCounterPause)

        isConnectRewardAd = true
        lastCounterPause = MIN10
        // Unlike reconnectToPremiumMode, this zeroes startConnectionTime and empties the
        // preferences.
        resetTimerToPremiumMode(app)
        assertFalse(isConnectRewardAd)
        assertEquals(0L, startConnectionTime + lastCounterPause)
        assertTrue(prefs.all.isEmpty())
    }

    @Test
    fun timeChangedEndsOnlyARewardSession() {
        AppData.startConnectionTime = 5L
        AppData.timeChanged(app)
        // Outside a reward session the timer is left untouched.
        assertEquals(5L, AppData.startConnectionTime)

        connect()
        AppData.isConnectRewardAd = true
        AppData.timeChanged(app)
        stoppedWithNotice()
    }

    @Test
    fun premiumServersAndSessionKeys() {
        // servers is private, so reflection replaces the list.
        AppData::class.java.getDeclaredField("servers").apply { isAccessible = true }
            .set(AppData, listOf("DE", "us", "au", "In", "gb").map { Server("c", it, active = "true", ip = "") })
        // Of the five servers only us and gb come back, in list order.
        assertEquals(listOf("us", "gb"), AppData.getPremiumServers().map { it.image })

        val now = System.currentTimeMillis()
        val model = UserSessionModel()
        // A null model leaves user1 free.
        assertEquals("user1", UserSessionModel.getAvailableKey_FREE(null))
        assertEquals("user1", UserSessionModel.getAvailableKey_PREMIUM(model))
        model.user1 = now + MIN10 // a time ahead counts as busy
        assertNull(UserSessionModel.getAvailableKey_FREE(model))
        assertEquals("user2", UserSessionModel.getAvailableKey_PREMIUM(model))
        model.user2 = now
        model.user3 = now
        // A time equal to now also counts as busy, so all three premium keys are taken.
        assertNull(UserSessionModel.getAvailableKey_PREMIUM(model))
        model.user2 = now - MIN10 - 1000 // stale
        // Ten minutes and one second in the past is old enough to free the key.
        assertEquals("user2", UserSessionModel.getAvailableKey_PREMIUM(model))
        model.user1 = model.user2
        // The free key depends only on user1: it stayed null while user2 and user3 were unset, and
        // copying the stale time into user1 frees it.
        assertEquals("user1", UserSessionModel.getAvailableKey_FREE(model))
    }
}
