/*
 * One shared, stateless instance of the empty remote-config listener interface.
 */
package app.config;

import app.analytics.RemoteConfigLoader;

public final class AppRemoteConfigListener implements RemoteConfigLoader.RemoteConfigListener {
    public static final AppRemoteConfigListener instance = new AppRemoteConfigListener();
}
