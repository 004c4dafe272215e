package app.analytics

import android.util.Log

import com.appsflyer.attribution.AppsFlyerRequestListener

class LogEventListener : AppsFlyerRequestListener {
    override fun onSuccess() {
        Log.d(
            "appsFlyer",
            "appsFlyerLib.logEvent onSuccess"
        )
    }

    /**
     * The error code i is not logged; only the message s is.
     */
    override fun onError(i: Int, s: String) {
        Log.d(
            "appsFlyer",
            "appsFlyerLib.logEvent onError: $s"
        )
    }
}
