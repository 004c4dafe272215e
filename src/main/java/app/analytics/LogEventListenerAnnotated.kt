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
     * Same logging as LogEventListener: the error code i is dropped and only s is written.
     */
    override fun onError(i: Int, @NonNull s: String) {
        Log.d(
            "appsFlyer",
            "appsFlyerLib.logEvent onError: $s"
        )
    }
}
