/*
 * Only holds the attribution callback interface; the class has no members of its own.
 */
package app.analytics;

public final class AppsFlyerHelper {

    /**
     * Told once conversion data has arrived and been logged.
     */
    public interface AttributionCallback {
        void onConversionDataReceived();
    }
}
