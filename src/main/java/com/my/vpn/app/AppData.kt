/*
 * Holds app-wide VPN state in one singleton: the server list fetched over HTTP, connection flags,
 * and a countdown timer for the reward-ad mode. loadServers must run its steps in order, because
 * the client configs and credentials are written onto the servers the first step fetched. The
 * connected, userpause and disconnected callbacks move the timer fields, getRewardAdTime derives
 * the remaining time from them, and timeControlRewardAd stops the VPN when that reaches zero. The
 * timer fields are saved to SharedPreferences so a reward countdown survives a restart.
 */
package com.my.vpn.app

import android.content.Context
import com.google.gson.Gson
import com.my.vpn.model.OpenVpnResponse
import com.my.vpn.model.RemoteConfig
import com.my.vpn.model.Server
import com.my.vpn.model.ServerResponse
import com.my.vpn.receiver.MyVPNStateReceiver
import de.blinkt.openvpn.core.OpenVPNThread
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import logging.AppLogger

object AppData {

    var vpnStarted: Boolean = false

    var connected: Boolean = false
    var userpause: Boolean = false
    /**
     * In reward mode this holds the deadline (connect time plus REWARD_AD_TIME), otherwise the
     * connect time; 0 means no timer is running.
     */
    var startConnectionTime: Long = 0L
    var startPauseTime: Long = 0L
    /**
     * Total milliseconds spent paused; getRewardAdTime adds it back, so paused time does not use
     * up the countdown.
     */
    var lastCounterPause: Long = 0L
    /**
     * Added to the system clock by realTime, so it shifts every timestamp the timer stores and
     * compares.
     */
    var offsetTime: Long = 0L

    var selectedServer: Server? = null

    var userSessionKey: String? = null
    var isPurchased: Boolean = false
    var purchaseToken: String? = null

    var remoteConfig = RemoteConfig()

    const val VPN_REQUEST_CODE = 1806702748

    // 2 hours
    val REWARD_AD_TIME: Long = 2L * 60 * 60 * 1000

    private var servers: List<Server> = emptyList()

    var isConnectRewardAd: Boolean = false
    var isUsedRewardAd: Boolean = false

    var isStopVpnFromRewardAd: Boolean = false
    var isTimeChanged: Boolean = false
    var isResume: Boolean = false

    /**
     * Matched against each server's lowercased image in getPremiumServers.
     */
    private val freeServersCountries = listOf(
        "de",
        "in",
        "au"
    )

    @Throws(IOException::class)
    private fun getServersInfo() {
        (URL("https://servers.example/vpn/serverdetails.json").openConnection() as? HttpURLConnection)
            ?.let { con ->
                con.content
                    .let {
                        // Only an InputStream is read; any other content type makes the whole
                        // fetch do nothing.
                        when (it) {
                            is InputStream -> it
                            else -> null
                        }
                    }
                    ?.let { it ->
                        val resp = it
                            .bufferedReader()
                            .readText()
                            .also { str ->
                                AppLogger.log("TEST_ ServersInfo: $str")
                            }

                        val parsedResponse: ServerResponse = Gson().fromJson(resp, ServerResponse::class.java)

                        // Anything but the exact string "false", including a null active, keeps
                        // the server.
                        servers = parsedResponse.servers.filter {
                            it.active != "false"
                        }
                    }
            }
    }

    private fun getOpenVpnInfo() {
        val urlPath = "https://servers.example/vpn/clientdetails.json"
        (URL(urlPath).openConnection() as? HttpURLConnection)
            ?.let { con ->
                con.content
                    .let {
                        when (it) {
                            is InputStream -> it
                            else -> null
                        }
                    }
                    ?.let { inputStream ->
                        val text = inputStream.bufferedReader().readText()
                        val jsonObject = Gson().fromJson(text, OpenVpnResponse::class.java)

                        // Clients are paired with the already filtered servers by position;
                        // surplus clients are dropped by getOrNull, and surplus servers keep their
                        // previous openvpn value.
                        jsonObject.clients.forEachIndexed { index, client ->
                            servers.getOrNull(index)?.openvpn = client
                        }
                    }
            }
    }

    private fun getUserInfo() {
        servers.forEach {
            it.user = "vpn"
            it.password = "vpn"
        }
    }

    fun connected() {
        this.isTimeChanged = false

        vpnStarted = true
        connected = true
        userpause = false

        // The deadline is set only when no timer exists, so a reconnect keeps it; with realTime
        // 1,000,000 it becomes 8,200,000.
        if (isConnectRewardAd) {
            if (startConnectionTime == 0L) {
                startConnectionTime = realTime + REWARD_AD_TIME
            }
        } else {
            if (startConnectionTime == 0L) {
                startConnectionTime = realTime
            }
        }
        // Closes an open pause: a pause started at 5,000 and ended by a connect at 8,000 adds
        // 3,000.
        if (startPauseTime > 0) {
            lastCounterPause += (realTime - startPauseTime)
            startPauseTime = 0
        }
    }

    fun disconnected(context: Context?) {
        this.isTimeChanged = false

        vpnStarted = false
        connected = false
        userpause = false

        // In reward mode the timer is saved so the countdown can resume; otherwise it is wiped in
        // memory and on disk.
        if (isConnectRewardAd) {
            prefPutTimerData(context)
        } else {
            startConnectionTime = 0L
            startPauseTime = 0L
            lastCounterPause = 0L
            prefClearTimerData(context)
        }
    }

    val freeServers: List<Server>
        get() = servers

    suspend fun loadServers(context: Context) {
        // Once any servers are loaded later calls return at once; the blocking network reads run
        // on the caller's dispatcher.
        if (servers.isNotEmpty()) return

        try {
            getServersInfo()
            getOpenVpnInfo()
            getUserInfo()
            // freeServers is the whole list, so this picks the first active server.
            selectedServer = AppData.freeServers.firstOrNull()
        } catch (_: IOException) {
        }
    }

    fun getPremiumServers(): List<Server> =
        servers.filter {
            !freeServersCountries.contains(it.image.lowercase())
        }


    fun timeControlRewardAd(): Long {
        AppLogger.log("timeControlRewardAd connected: $connected")
        AppLogger.log("timeControlRewardAd startConnectionTimeAd: $startConnectionTime")
        // The timer counts as running while connected, paused, or whenever a start or deadline
        // value is stored.
        if (connected || userpause || startConnectionTime != 0L) {
            val time = getRewardAdTime()
            if (time == 0L) {
                isConnectRewardAd = false
                startConnectionTime = 0L
                isStopVpnFromRewardAd = true
                stopVpn()
            }
            AppLogger.log("timeControlRewardAd time rewardAdTime ad: $time")
            return time
        }
        AppLogger.log("timeControlRewardAd return -1L")
        // -1 when no timer is running
        return -1L
    }

    val realTime: Long
        get() = System.currentTimeMillis() + offsetTime

    fun getRewardAdTime(): Long {
        val currentTime = realTime
        // An ongoing pause is counted live. Example: deadline 8,200,000, now 9,000,000, pause
        // since 8,500,000, lastCounterPause 0 gives 500,000, time -300,000, result 0.
        val counterPause = if (startPauseTime > 0)
            lastCounterPause + (currentTime - startPauseTime)
        else
            0L

        // With no ongoing pause counterPause is 0, so the stored total is used instead.
        val counter = if (counterPause == 0L) lastCounterPause else counterPause

        val time = (startConnectionTime - currentTime) + counter

        return if (time >= 0) time else 0L
    }

    fun prefClearTimerData(context: Context?) {
        context?.let {
            val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            // Each key is removed through its own editor, and apply writes asynchronously.
            prefs.edit().remove("KEY_startConnectionTime").apply()
            prefs.edit().remove("KEY_startPauseTime").apply()
            prefs.edit().remove("KEY_lastCounterPause").apply()
            prefs.edit().remove("KEY_isConnectRewardAd").apply()
            prefs.edit().remove("KEY_isUsedRewardAd").apply()
            prefs.edit().remove("KEY_isTimeChanged").apply()
        }
    }

    fun prefGetTimerData(context: Context?) {
        context?.let {
            val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

            startConnectionTime = prefs.getLong("KEY_startConnectionTime", 0)
            startPauseTime = prefs.getLong("KEY_startPauseTime", 0)
            lastCounterPause = prefs.getLong("KEY_lastCounterPause", 0)
            isConnectRewardAd = prefs.getBoolean("KEY_isConnectRewardAd", false)
            isUsedRewardAd = prefs.getBoolean("KEY_isUsedRewardAd", false)
            isTimeChanged = prefs.getBoolean("KEY_isTimeChanged", false)

        }
    }

    fun prefPutTimerData(context: Context?) {
        context?.let {
            val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            prefs.edit().putLong("KEY_startConnectionTime", startConnectionTime).apply()
            prefs.edit().putLong("KEY_startPauseTime", startPauseTime).apply()
            prefs.edit().putLong("KEY_lastCounterPause", lastCounterPause).apply()
            prefs.edit().putBoolean("KEY_isConnectRewardAd", isConnectRewardAd).apply()
            prefs.edit().putBoolean("KEY_isUsedRewardAd", isUsedRewardAd).apply()
            prefs.edit().putBoolean("KEY_isTimeChanged", isTimeChanged).apply()
        }
    }

    /**
     * Leaves reward mode and restarts the counter from now with no pause history, so it is read as
     * a plain connect time.
     */
    fun reconnectToPremiumMode() {
        if (isConnectRewardAd) {
            isConnectRewardAd = false
            startConnectionTime = realTime
            startPauseTime = 0L
            lastCounterPause = 0L
        }

    }

    fun resetTimerToPremiumMode(context: Context?) {
        isConnectRewardAd = false
        startConnectionTime = 0L
        startPauseTime = 0L
        lastCounterPause = 0L
        prefClearTimerData(context)
    }

    fun stopVpn() {
        OpenVPNThread.stop()
        vpnStarted = false
    }

    /**
     * The reward flag is cleared before disconnected so that call takes the clearing branch;
     * isTimeChanged is set afterwards because disconnected resets it to false.
     */
    fun timeChanged(c: Context) {
        if (isConnectRewardAd) {
            isConnectRewardAd = false
            isStopVpnFromRewardAd = true
            disconnected(c)
            isTimeChanged = true
            stopVpn()
            MyVPNStateReceiver.showRewardAdEndedNotification(c)
        }
    }

    /**
     * In reward mode no pause start is recorded, so the countdown keeps running while paused; only
     * the current timer is saved.
     */
    fun userpause(context: Context?) {
        connected = false
        userpause = true

        if (isConnectRewardAd) {
            prefPutTimerData(context)
        } else {
            if (startPauseTime == 0L) {
                startPauseTime = realTime
            }
        }
    }

}
