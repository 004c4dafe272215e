// Stand-in for the Play Billing library (not served): the client's event logger.
package logging;

import android.util.Log;

import playbilling.BillingLogEntry;

public final class BillingEventLogger {
    public void log(BillingLogEntry entry) {
        Log.v("BillingLogger", entry.text);
    }
}
