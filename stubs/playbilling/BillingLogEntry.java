// Stand-in for the Play Billing library (not served): one entry of the client's event log.
package playbilling;

public final class BillingLogEntry {
    public final String text;

    public BillingLogEntry(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
