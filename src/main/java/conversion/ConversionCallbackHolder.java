package conversion;

import app.analytics.AppsFlyerHelper;
import logging.AppLogger;

/**
 * The attribution callback App hands to its conversion listener.
 */
public final class ConversionCallbackHolder implements AppsFlyerHelper.AttributionCallback {
    @Override
    public void onConversionDataReceived() {
        AppLogger.log("conversion data received");
    }
}
