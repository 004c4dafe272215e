/*
 * A static, mutable FirebaseRemoteConfig slot shared app-wide; it is null until assigned.
 */
package app.analytics;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The app's remote config, set once by App at start.
 */
public final class RemoteConfigHolder {
    public static FirebaseRemoteConfig instance;
}
