// Stand-in for Google Mobile Ads (not served): an adapter's initialisation status.
package r4;

public final class a_2 {
    final String description;
    final int latency;

    public a_2(String description, int latency) {
        this.description = description;
        this.latency = latency;
    }

    public String a() {
        return description;
    }

    /** Milliseconds the adapter took to initialise. */
    public int b() {
        return latency;
    }
}
