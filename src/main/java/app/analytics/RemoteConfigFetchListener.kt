/*
 * Runs a further Firebase Remote Config fetch when an earlier task completes, then activates the
 * result and publishes it as the app's RemoteConfig. The fetch reuses the fetch handler's cached
 * configs, stored minimum interval and custom headers. The chain runs the fetch, a no-result step
 * and activation, each on its own executor. When the chain ends, the current config JSON is parsed
 * into AppData.remoteConfig.
 */
package app.analytics

import androidx.annotation.NonNull

import app.config.AppRemoteConfigListener
import logging.AppLogger

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.my.vpn.app.AppData
import com.my.vpn.model.RemoteConfig

import h4.ActivateContinuation
import h4.NoResultContinuation

import i8.DirectExecutor

import java.util.HashMap

import org.json.JSONObject

import s9.FetchContinuation

class RemoteConfigFetchListener(private val remoteConfig: FirebaseRemoteConfig) : OnCompleteListener<Void> {
    private val configCallback: RemoteConfigLoader.RemoteConfigListener = AppRemoteConfigListener.instance
    override fun onComplete(@NonNull task: Task<Void>) {
        val handler = remoteConfig.fetchHandler
        // The stored minimum fetch interval is used, with
        // ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS as the fallback when none
        // is saved.
        val ttl = handler.metadata.preferences.getLong(
            "minimum_fetch_interval_in_seconds",
            com.google.firebase.remoteconfig.internal.ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS
        )
        // Copies the headers so adding the fetch-type entry leaves handler.customHttpHeaders unchanged.
        val headers = HashMap(handler.customHttpHeaders)
        headers["X-Firebase-RC-Fetch-Type"] = "BASE/1"
        // The chain starts from the cached fetched configs. Each onSuccessTask step runs only if
        // the step before it succeeded, so a failed fetch skips activation and reaches the
        // listener with isSuccessful false.
        handler.fetchedConfigsCache.get()
            .continueWithTask(handler.executor, FetchContinuation(handler, ttl, headers))
            .onSuccessTask(DirectExecutor.INSTANCE, NoResultContinuation.INSTANCE)
            .onSuccessTask(remoteConfig.executor, ActivateContinuation(remoteConfig))
            .addOnCompleteListener(object : OnCompleteListener<Boolean?> {
                override fun onComplete(@NonNull task: Task<Boolean?>) {
                    AppLogger.log("RemoteConfig isSuccessful: " + task.isSuccessful)
                    AppLogger.log("RemoteConfig getJson: " + remoteConfig.getConfig())
                    // If getConfig returns text that is not valid JSON, the catch supplies an
                    // empty JSONObject, so RemoteConfig.create still gets an object.
                    val config = try {
                        JSONObject(remoteConfig.getConfig())
                    } catch (e: Exception) {
                        JSONObject()
                    }
                    // The shared AppData.remoteConfig is replaced even when the chain failed,
                    // using whatever values remoteConfig holds at that moment.
                    AppData.remoteConfig = RemoteConfig.create(config)
                }
            })
    }
}
