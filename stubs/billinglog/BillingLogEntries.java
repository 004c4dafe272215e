// Stand-in for the Play Billing library (not served): builds the client's event-log entries.
package billinglog;

import com.android.billingclient.api.BillingResult;

import playbilling.BillingLogEntry;

public final class BillingLogEntries {
    /** A failed call: why (reason code), which operation, and the result handed to the caller. */
    public static BillingLogEntry create(int reason, int operation, BillingResult result) {
        return new BillingLogEntry("operation " + operation + " failed, reason " + reason
                + ", response " + result.a + " " + result.b);
    }

    /** A call that went through. */
    public static BillingLogEntry create(int operation) {
        return new BillingLogEntry("operation " + operation);
    }
}
