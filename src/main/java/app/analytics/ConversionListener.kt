/*
 * Receives AppsFlyer attribution results and writes them to the debug log under the "appsFlyer"
 * tag. Only a successful conversion-data delivery goes any further: it calls the optional
 * AttributionCallback, which takes no arguments.
 */
package app.analytics

import android.util.Log

import com.appsflyer.AppsFlyerConversionListener

import com.google.gson.Gson

class ConversionListener(private val callback: AppsFlyerHelper.AttributionCallback?) : AppsFlyerConversionListener {
    override fun onConversionDataSuccess(map: Map<String, Any>) {
        // Serialize the conversion data to JSON for logging
        val json = Gson().toJson(map)
        Log.d(
            "appsFlyer",
            "conversionListener onConversionDataSuccess: " + json
        )

        if (map["af_status"]!!.toString() == "Organic") {
        }
        // The callback fires only after the JSON has been logged. If the callback is null, nobody
        // outside the log is told.
        if (callback != null) {
            callback.onConversionDataReceived()
        }
    }

    override fun onConversionDataFail(errorMessage: String) {
        Log.d(
            "appsFlyer",
            "conversionListener onConversionDataFail: $errorMessage"
        )
    }

    override fun onAppOpenAttribution(map: MutableMap<String, String>) {
        Log.d(
            "appsFlyer",
            "conversionListener onConversionDataSuccess: $map"
        )
        // After the whole map is logged, each key is logged again on its own line with its value.
        for (attrName in map.keys) {
            Log.d(
                "appsFlyer",
                "conversionListener onAppOpenAttribution: $attrName = " + map[attrName]
            )
        }
    }

    override fun onAttributionFailure(errorMessage: String) {
        Log.d(
            "appsFlyer",
            "conversionListener onAttributionFailure: $errorMessage"
        )
    }
}
