// Stand-in for Google Mobile Ads (not served): RewardItem, wrapping its source t.
package w5;

public final class pw {
    /**
     * Only the field t; RewardItem offers getType() and getAmount().
     */
    public final l00 t;

    public pw(l00 t) {
        this.t = t;
    }
}
