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
     * The error code is not logged; only the message is.
     */
    override fun onError(errorCode: Int, errorMessage: String) {
        Log.d(
            "appsFlyer",
            "appsFlyerLib.logEvent onError: $errorMessage"
        )
    }
}
