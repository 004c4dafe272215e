package app.analytics

import android.util.Log

import androidx.annotation.NonNull

import com.appsflyer.attribution.AppsFlyerRequestListener

class LogEventListenerAnnotated : AppsFlyerRequestListener {
    override fun onSuccess() {
        Log.d(
            "appsFlyer",
            "appsFlyerLib.logEvent onSuccess"
        )
    }

    /**
     * Same logging as LogEventListener: the error code is dropped and only the message is written.
     */
    override fun onError(errorCode: Int, @NonNull errorMessage: String) {
        Log.d(
            "appsFlyer",
            "appsFlyerLib.logEvent onError: $errorMessage"
        )
    }
}
