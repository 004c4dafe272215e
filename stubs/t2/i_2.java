// Stand-in for the Play Billing library (not served): the parameters of a purchases query.
package t2;

public final class i_2 {
    /** The product type. */
    public final String a;

    public i_2(a_2 builder) {
        a = builder.a;
    }

    public static final class a_2 {
        public String a;
    }
}
