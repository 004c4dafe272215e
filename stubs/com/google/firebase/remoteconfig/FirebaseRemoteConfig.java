// Stand-in for Firebase Remote Config (not served): in-app defaults, fetched values and active values.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import i8.DirectExecutor;

/**
 * One instance per running app (each Robolectric test's new app gets a new one). Values are
 * fetched by fetchHandler (see internal.ConfigFetchHandler) and used once activated; all steps run
 * on the calling thread, and listeners added without an executor run on the main thread.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Application app;
    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    /** The executor of the activation. */
    public final Executor executor = DirectExecutor.INSTANCE;
    /** The fetch handler. */
    public final ConfigFetchHandler fetchHandler;

    private FirebaseRemoteConfig(Application app) {
        this.app = app;
        fetchHandler = new ConfigFetchHandler(app.getSharedPreferences("frc_settings", Context.MODE_PRIVATE));
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Application app = ActivityThread.currentApplication();
        // Keyed on the current Application, so each new app gets a new instance; the library ties
        // the instance to the default FirebaseApp.
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        fetchHandler.metadata.preferences.edit()
                .putLong("fetch_timeout_in_seconds", settings.fetchTimeout)
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchInterval)
                .apply();
        return Tasks.forResult(null);
    }

    /** Replaces the defaults, each value kept as its string. */
    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values active; false when none were fetched since the last time. */
    public synchronized boolean activate() {
        Map<String, String> fetched = fetchHandler.fetchedConfigsCache.values;
        // Compares the maps by reference, so a second activate of the same fetch gives false; the
        // library compares the fetch and activation times.
        if (fetched == null || fetched == active) {
            return false;
        }
        active = fetched;
        return true;
    }

    /** The "Config" value: the active one, else the default, else "". */
    public synchronized String getConfig() {
        String value = active.get("Config");
        if (value == null) {
            value = defaults.get("Config");
        }
        return value == null ? "" : value;
    }
}
