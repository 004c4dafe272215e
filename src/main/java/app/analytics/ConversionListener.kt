package app.analytics

import android.util.Log

import com.appsflyer.AppsFlyerConversionListener

import java.io.IOException
import java.io.StringWriter

import com.google.gson.Gson
import com.google.gson.JsonIOException

class ConversionListener(private val callback: AppsFlyerHelper.AttributionCallback?) : AppsFlyerConversionListener {
    override fun onConversionDataSuccess(map: Map<String, Any>) {
        // Serialize the conversion data to JSON for logging
        val gson = Gson()
        val writer = StringWriter()
        try {
            // An IOException while writing the JSON is rethrown wrapped in JsonIOException, so the
            // callback below is not reached.
            gson.toJson(map, map.javaClass, gson.newJsonWriter(writer))
        } catch (e: IOException) {
            throw JsonIOException(e)
        }
        Log.d(
            "appsFlyer",
            "conversionListener onConversionDataSuccess: " + writer.toString()
        )

        if (map["af_status"]!!.toString() == "Organic") {
        }
        // The callback is optional and is notified only after the data has been logged.
        if (callback != null) {
            callback.onConversionDataReceived()
        }
    }

    override fun onConversionDataFail(s: String) {
        Log.d(
            "appsFlyer",
            "conversionListener onConversionDataFail: $s"
        )
    }

    override fun onAppOpenAttribution(map: MutableMap<String, String>) {
        Log.d(
            "appsFlyer",
            "conversionListener onConversionDataSuccess: $map"
        )
        // Each attribute is logged again on its own line, after the whole map.
        for (attrName in map.keys) {
            Log.d(
                "appsFlyer",
                "conversionListener onAppOpenAttribution: $attrName = " + map[attrName]
            )
        }
    }

    override fun onAttributionFailure(s: String) {
        Log.d(
            "appsFlyer",
            "conversionListener onAttributionFailure: $s"
        )
    }
}
