/*
 * Checks how the remote config price reaches AppData and what the analytics listeners write to the
 * log. Each fetch is served from a fresh temporary folder named through the servers.root system
 * property. RemoteConfigFetchListener is invoked directly with a completed task to start the next
 * fetch, so each call in the first test builds on the holder state left by the one before. The
 * holder instance and the captured logs are cleared before and after each test so fetched values
 * do not leak into later tests.
 */
package com.my.vpn

import app.analytics.ConversionListener
import app.analytics.LogEventListener
import app.analytics.RemoteConfigFetchListener
import app.analytics.RemoteConfigHolder
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.my.vpn.app.App
import com.my.vpn.app.AppData
import conversion.ConversionCallbackHolder
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

/** The remote config price and the analytics listeners' logs. */
class RemoteConfigAnalyticsTest : AppTest() {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    override fun setUp() {
        super.setUp()
        // Dropping the singleton makes the next App.onCreate create a new holder instead of
        // reusing one that holds fetched values.
        RemoteConfigHolder.instance = null
        ShadowLog.clear()
    }

    @After
    fun tearDown() = setUp() // the next app fetches from the usual servers into a fresh holder

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /** Serves a remoteconfig.json whose "Config" is [config] (none: no file, the fetch fails), fetches again. */
    private fun fetch(config: String?): Double {
        val dir = tmp.newFolder()
        // The Config value is stored as a JSON string rather than a nested object, so "not json"
        // reaches the app's own parsing.
        if (config != null) File(dir, "remoteconfig.json").writeText(JSONObject().put("Config", config).toString())
        System.setProperty("servers.root", dir.path)
        // Tasks.forResult(null) is an already successful task, so the listener proceeds as though
        // the previous fetch succeeded.
        RemoteConfigFetchListener(RemoteConfigHolder.instance!!).onComplete(Tasks.forResult(null))
        idle() // the fetch's last listener runs on the main looper
        // Returns whatever price is active after the fetch, whether new or kept.
        return AppData.remoteConfig.price_usd_noads
    }

    @Test
    fun startFetchesThePriceAndLaterFetchesFollowTheRules() {
        (RuntimeEnvironment.getApplication() as App).onCreate()
        idle()
        assertEquals(1.99, AppData.remoteConfig.price_usd_noads, 0.0)
        // App throttles fetches to one in 30 s: the cached values are served
        assertEquals(1.99, fetch("{\"price_usd_noads\": 2.49}"), 0.0)

        // Lifting the 30 s throttle lets every following fetch reach the temporary folder.
        RemoteConfigHolder.instance!!.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build())
        assertEquals(2.49, fetch("{\"price_usd_noads\": 2.49}"), 0.0)
        assertEquals(2.49, fetch(null), 0.0) // a failed fetch keeps the active values
        // A Config without the key and one that does not parse both give 1.7, while a missing file
        // kept 2.49 above.
        assertEquals(1.7, fetch("{}"), 0.0)
        assertEquals(1.7, fetch("not json"), 0.0)
    }

    @Test
    fun conversionDataIsLoggedAsJsonThenTheCallbackIsTold() {
        var told = 0
        // The linked map keeps insertion order, so the logged JSON has af_status first and n as a
        // number.
        ConversionListener { told++ }.onConversionDataSuccess(linkedMapOf("af_status" to "Organic", "n" to 3))
        assertEquals(1, told)
        ConversionListener(null).onConversionDataSuccess(mapOf("af_status" to "Non-organic"))
        ConversionListener(ConversionCallbackHolder()).onConversionDataSuccess(mapOf("af_status" to "x"))
        // Entries are also logged one per key, so insertion order decides the order of the two
        // lines.
        ConversionListener(null).onAppOpenAttribution(linkedMapOf("a" to "1", "b" to "2"))
        LogEventListener().onSuccess()
        // Only the message is logged; the code 40 does not appear.
        LogEventListener().onError(40, "bad key")

        assertEquals(listOf(
            "conversionListener onConversionDataSuccess: {\"af_status\":\"Organic\",\"n\":3}",
            "conversionListener onConversionDataSuccess: {\"af_status\":\"Non-organic\"}",
            "conversionListener onConversionDataSuccess: {\"af_status\":\"x\"}",
            "conversionListener onConversionDataSuccess: {a=1, b=2}",
            "conversionListener onAppOpenAttribution: a = 1",
            "conversionListener onAppOpenAttribution: b = 2",
            "appsFlyerLib.logEvent onSuccess",
            "appsFlyerLib.logEvent onError: bad key"), logs("appsFlyer"))
        // Across all these calls only a single line goes to the AppLogger tag.
        assertEquals(listOf("conversion data received"), logs("AppLogger"))
    }
}
