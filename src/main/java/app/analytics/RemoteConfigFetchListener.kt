package app.analytics

import androidx.annotation.NonNull

import app.config.AppRemoteConfigListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import logging.AppLogger

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.my.vpn.app.AppData
import com.my.vpn.model.RemoteConfig

import h4.m_2
import h4.p_2

import i8.q_2

import java.util.HashMap

import org.json.JSONObject

import s9.g_2

class RemoteConfigFetchListener(private val remoteConfig: FirebaseRemoteConfig) : OnCompleteListener<Void> {
    private val configCallback: RemoteConfigLoader.RemoteConfigListener = AppRemoteConfigListener.instance
    /**
     * The incoming task is never inspected, so the fetch below runs whatever its result.
     */
    override fun onComplete(@NonNull task: Task<Void>) {
        val handler = remoteConfig.f
        // The stored minimum fetch interval is used, with b_2.i as the fallback when none is
        // saved.
        val ttl = handler.g.a.getLong(
            "minimum_fetch_interval_in_seconds",
            com.google.firebase.remoteconfig.internal.b_2.i
        )
        // Copies the headers so adding the fetch-type entry leaves handler.h unchanged.
        val hashMap = HashMap(handler.h)
        hashMap["X-Firebase-RC-Fetch-Type"] = "BASE/1"
        handler.e.b()
            .continueWithTask(handler.c, g_2(handler, ttl, hashMap))
            .onSuccessTask(q_2.INSTANCE, p_2.v)
            .onSuccessTask(remoteConfig.b, m_2(remoteConfig))
            .addOnCompleteListener(object : OnCompleteListener<Boolean?> {
                override fun onComplete(@NonNull task: Task<Boolean?>) {
                    AppLogger.log("RemoteConfig isSuccessful: " + task.isSuccessful)
                    AppLogger.log("RemoteConfig getJson: " + remoteConfig.a())
                    var config1: JSONObject?
                    config1 = try {
                        JSONObject(remoteConfig.a())
                    } catch (e: Exception) {
                        JSONObject()
                    }
                    AppData.remoteConfig = RemoteConfig.create(config1)
                }
            })
    }
}
