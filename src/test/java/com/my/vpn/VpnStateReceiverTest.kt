/*
 * Follows VPN state changes from the engine through MyVPNStateReceiver into the session database.
 * It also covers the delayed writes of ServiceUpdateSession and the notification posted when
 * rewarded connection time ends while the app is not in front. States come either from the OpenVPN
 * engine or straight to onReceive with a "state" extra. Results are read back from AppData, the
 * database entry for the purchased session, started services and posted notifications. A session
 * is written only when both a session key and a purchase token are set, which purchased()
 * provides.
 */
package com.my.vpn

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.notifications.NotificationHelper
import com.my.vpn.app.AppData
import com.my.vpn.main.MainActivity
import com.my.vpn.receiver.MyVPNStateReceiver
import com.my.vpn.user_session_control.ServiceUpdateSession
import com.vpn.proxyshieldvpn.R
import database.DatabaseProvider
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.OpenVPNThread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The VPN state receiver, the session service and the reward-ended notification. */
class VpnStateReceiverTest : AppTest() {

    private val app: Context = RuntimeEnvironment.getApplication()
    private val db = DatabaseProvider.getInstance()

    /**
     * Calls the receiver directly, skipping broadcast delivery, so its effects are visible at
     * once.
     */
    private fun receive(state: String) = MyVPNStateReceiver().onReceive(app, Intent().putExtra("state", state))

    /**
     * The tests read the entry for token to-ken.1 and key s1 at token1/s1, and null means nothing
     * was written.
     */
    private fun session() = db.get("token1/s1") as Long?

    private fun purchased() {
        AppData.isPurchased = true
        AppData.purchaseToken = "to-ken.1"
        AppData.userSessionKey = "s1"
    }

    @Test
    fun engineStatesReachTheReceiverWhichWritesTheSession() {
        purchased()
        val before = System.currentTimeMillis()
        OpenVpnApi.startVpn(app, "c", "Germany", "vpn", "vpn")
        idle(0)
        assertTrue(AppData.connected)
        // The written time is at least the time taken before starting, so it is a fresh timestamp,
        // not a leftover value.
        assertTrue(session()!! >= before)
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(ServiceUpdateSession::class.java.name, service.component!!.className)
        assertEquals("CONNECTED", service.action)

        OpenVPNThread.stop()
        idle(0)
        assertFalse(AppData.connected)
        // Disconnecting writes 0 rather than removing the entry.
        assertEquals(0L, session())
    }

    @Test
    fun sessionIsWrittenOnlyWithKeyAndTokenAndOnTicksAtMostOnceAMinute() {
        AppData.purchaseToken = "to-ken.1"
        // With a token but no key, the connected flag changes but no session is written.
        receive("CONNECTED")
        assertTrue(AppData.connected)
        AppData.userSessionKey = "s1"
        AppData.purchaseToken = null
        receive("DISCONNECTED")
        assertFalse(AppData.connected)
        // Neither half alone wrote anything, so the database stays empty.
        assertTrue(db.root.isEmpty())

        purchased()
        receive("CONNECTED")
        assertTrue(session()!! > 0)
        db.put("token1/s1", 5L)
        receive("TIMER_CONTROL")
        // The tick came within a minute of the CONNECTED write, so the 5 stays.
        assertEquals(5L, session())
        receive("USERPAUSE")
        assertTrue(AppData.userpause)
        assertFalse(AppData.connected)
        // Moving the last tick back 60001 ms puts it just past the one-minute limit, so the next
        // tick writes, even while paused.
        MyVPNStateReceiver.lastTickMillis -= 60_001
        receive("TIMER_CONTROL")
        assertTrue(session()!! > 5L)
    }

    private fun rewardTimeRunsOut() {
        AppData.isConnectRewardAd = true
        AppData.connected = true
        // The start is one below realTime, so the next tick finds the reward time used up and
        // clears the flag.
        AppData.startConnectionTime = AppData.realTime - 1
        receive("TIMER_CONTROL")
        assertFalse(AppData.isConnectRewardAd)
    }

    @Test
    fun rewardEndedAwayPostsNotificationWhoseTapTurnsTheSwitchOn() {
        val nm = app.getSystemService(NotificationManager::class.java)
        val first = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        assertTrue(AppData.isResume)
        rewardTimeRunsOut()
        // While the main screen is resumed, the disconnection is not notified.
        assertTrue(shadowOf(nm).allNotifications.isEmpty())

        first.pause()
        assertFalse(AppData.isResume)
        rewardTimeRunsOut()
        // Notification id 1 is posted only once the screen has been paused.
        val n = shadowOf(nm).getNotification(1)
        assertEquals("VPN disconnected", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel(n.channelId).importance)
        assertEquals(R.layout.notif_big_content_ad_rewarded_ended, n.bigContentView.layoutId)
        // The full-screen intent is a broadcast, while the tap opens MainActivity with the reward
        // action.
        assertTrue(shadowOf(n.fullScreenIntent).isBroadcastIntent)
        val tap = shadowOf(n.contentIntent)
        assertTrue(tap.isActivityIntent)
        assertEquals(MainActivity::class.java.name, tap.savedIntent.component!!.className)
        assertEquals("ACTION_RECEIVE_REWARD", tap.savedIntent.action)

        first.stop().destroy()
        // The tap's saved intent is replayed on a fresh main activity, as a tap would start it
        // after the first was destroyed.
        val main = Robolectric.buildActivity(MainActivity::class.java, tap.savedIntent).setup()
        // the switch turned on: a free user is offered the rewarded ad
        Fixtures.idleUntil { Fixtures.mainFragment(main.get()).adDialog?.isShowing == true }
        main.pause().stop().destroy() // its receiver would stop later tests' VPN
    }

    @Test
    fun serviceWritesAfterItsDelaysKeepsOnlyTheNewestAndStopsAfterDisconnected() {
        purchased()
        val c = Robolectric.buildService(ServiceUpdateSession::class.java, Intent("CONNECTED")).create().startCommand(0, 1)
        // The CONNECTED write lands between 2900 and 3000 ms.
        idle(2900)
        assertNull(session())
        idle(100)
        assertTrue(session()!! > 0)

        db.put("token1/s1", 5L)
        c.withIntent(Intent("CONNECTED")).startCommand(0, 2)
        idle(2000)
        c.withIntent(Intent("DISCONNECTED")).startCommand(0, 3)
        idle(3000)
        // 3000 ms after DISCONNECTED is 5000 ms after the second CONNECTED, which would have
        // written at 3000 ms had it been kept. The 5 shows that the newer command replaced it.
        assertEquals(5L, session())
        c.withIntent(Intent("TIMER_CONTROL")).startCommand(0, 4)
        // TIMER_CONTROL writes during startCommand itself, with no delay.
        assertTrue(session()!! > 5L)
        assertFalse(shadowOf(c.get()).isStoppedBySelf)
        idle(2000)
        // Within 2000 ms more, the DISCONNECTED write of 0 lands and the service stops itself.
        assertEquals(0L, session())
        assertTrue(shadowOf(c.get()).isStoppedBySelf)
    }

    @Test
    fun pendingIntentsByType() {
        fun pi(type: String?) = NotificationHelper.createPendingIntent(app, Intent(app, MainActivity::class.java), type)
        assertTrue(shadowOf(pi("TYPE_SERVICE")).isServiceIntent)
        assertTrue(shadowOf(pi("TYPE_BROADCAST")).isBroadcastIntent)
        val activity = shadowOf(pi("TYPE_ACTIVITY"))
        assertTrue(activity.isActivityIntent)
        // Activity pending intents are immutable and carry the task flags checked below.
        assertTrue(activity.flags and PendingIntent.FLAG_IMMUTABLE != 0)
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        assertEquals(flags, activity.savedIntent.flags and flags)
        // Types other than the three known ones, and null, give no pending intent.
        assertNull(pi("TYPE_OTHER"))
        assertNull(pi(null))
    }
}
