package com.my.vpn.app

import android.app.Application
import android.util.Log
import conversion.ConversionCallbackHolder
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.onesignal.OneSignal
import app.analytics.AppsFlyerHolder
import app.analytics.ConversionListener
import app.analytics.LogEventListenerAnnotated
import app.analytics.RemoteConfigFetchListener
import app.analytics.RemoteConfigHolder
import logging.AppLogger
import network.ConnectivityMonitor
import network.IpVersion
import java.util.HashMap

class App : Application() {
    @JvmField
    val appsFlyerKey = "YOUR_APPSFLYER_DEV_KEY"
    override fun onCreate() {
        super.onCreate()
        //listen to conversions callbacks
        val conversionCallbackHolder = ConversionCallbackHolder()
        //Access to AppsFlyerLib singleton
        val appsFlyerLib = AppsFlyerLib.getInstance()
        val listener: AppsFlyerConversionListener =
            ConversionListener(conversionCallbackHolder)
        // Init must come before start, so that start runs with this key and conversion listener.
        appsFlyerLib.init(appsFlyerKey, listener, applicationContext)
        appsFlyerLib.start(applicationContext)
        // only for debug
        appsFlyerLib.setDebugLog(false)
        AppsFlyerHolder.appsFlyerLib = appsFlyerLib


        //send start event
        Log.d("appsFlyer", "appsFlyerLib startTrial")
        val eventValue: MutableMap<String, Any> = HashMap()
        appsFlyerLib.logEvent(this, "af_start", eventValue, LogEventListenerAnnotated())


        //set up firebase remote config
        if (RemoteConfigHolder.instance == null) {
            // Fetches are throttled to at most one every 30 seconds, and the timeout is also in
            // seconds. These settings apply only when the holder was empty.
            val mConfigSettings = FirebaseRemoteConfigSettings.Builder()
                    .setFetchTimeoutInSeconds(5000L)
                .setMinimumFetchIntervalInSeconds(30)
                .build()
            val instance = FirebaseRemoteConfig.getInstance()
            RemoteConfigHolder.instance = instance
            instance.setConfigSettingsAsync(mConfigSettings)
        }
        // Not null here, because the block above fills the holder when it was empty.
        val firebaseRemoteConfig = RemoteConfigHolder.instance

        // Set default Remote Config parameter values. An app uses the in-app default values, and
        // when you need to adjust those defaults, you set an updated value for only the values you
        // want to change in the server.
        firebaseRemoteConfig!!.setDefaultsAsync(HashMap<String, Any>().apply { put("Config","{}") })
            .addOnCompleteListener(RemoteConfigFetchListener(firebaseRemoteConfig))

        ConnectivityMonitor.instance = ConnectivityMonitor(applicationContext, IpVersion.IPv4)
        AppData.prefGetTimerData(applicationContext)

        OneSignal.initWithContext(this, "YOUR_ONESIGNAL_APP_ID")

    }
    companion object {
        @JvmField
        public val INITIAL_VALUE:Int = 0

    }

    /**
     * Android never calls this on real devices, only in emulated processes.
     */
    override fun onTerminate() {
        super.onTerminate()
        AppLogger.logd("TEST_ onTerminate")
    }
}
