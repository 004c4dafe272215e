// Stand-in for the Play Billing library (not served): the parameters of acknowledging a purchase.
package t2;

public final class a_2 {
    /** The purchase token. */
    public String a;
}
