// Stand-in for Firebase Remote Config (not served): the fetch handler.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import i8.DirectExecutor;

/**
 * Fetches the parameters from the URL in the system property "remoteconfig.url": a JSON object of
 * parameter -> value (values taken as strings). With the property unset, a fetch fails.
 */
public class ConfigFetchHandler {
    /** The default minimum fetch interval: 12 hours. */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 43200;

    /** The executor of the fetch step. */
    public final Executor executor = DirectExecutor.INSTANCE;
    /** The last fetched values. */
    public final Cache fetchedConfigsCache = new Cache();
    /** The settings and the last fetch time. */
    public final Metadata metadata;
    /** Headers sent with each fetch. */
    public final Map<String, String> customHttpHeaders = new HashMap<>();

    public ConfigFetchHandler(SharedPreferences preferences) {
        metadata = new Metadata(preferences);
    }

    /** Fetches now, keeps the values as the last fetched ones and returns them. */
    public Map<String, String> fetch(Map<String, String> headers) throws Exception {
        // Every call fetches: the minimum fetch interval kept in metadata is never checked here,
        // while the library serves its cached values within that interval.
        String url = System.getProperty("remoteconfig.url");
        if (url == null) {
            throw new IOException("No remote config source");
        }
        URLConnection connection = new URL(url).openConnection();
        int timeout = (int) metadata.preferences.getLong("fetch_timeout_in_seconds", 60) * 1000;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        JSONObject json;
        try (InputStream in = connection.getInputStream()) {
            json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.getString(key));
        }
        fetchedConfigsCache.values = values;
        metadata.preferences.edit().putLong("last_fetch_time_in_millis", System.currentTimeMillis()).apply();
        return values;
    }

    public static class Cache {
        public volatile Map<String, String> values;

        /** A task with the last fetched values (null when none). */
        public Task<Map<String, String>> get() {
            return Tasks.forResult(values);
        }
    }

    public static class Metadata {
        public final SharedPreferences preferences;

        Metadata(SharedPreferences preferences) {
            this.preferences = preferences;
        }
    }
}
