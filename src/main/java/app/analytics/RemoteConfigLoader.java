/*
 * Declares an empty listener interface used only as a type marker.
 */
package app.analytics;

public interface RemoteConfigLoader {
    interface RemoteConfigListener {
    }
}
