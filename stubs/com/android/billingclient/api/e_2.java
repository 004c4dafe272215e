// Stand-in for the Play Billing library (not served): the parameters of a product details query.
package com.android.billingclient.api;

import playbilling.FrozenList;

public final class e_2 {
    public final FrozenList<b_2> a;

    public e_2(a_2 builder) {
        a = builder.a;
    }

    public static final class a_2 {
        public FrozenList<b_2> a;
    }

    /** One product asked for: id and type. */
    public static final class b_2 {
        public final String a;
        public final String b;

        public b_2(a_2 builder) {
            a = builder.a;
            b = builder.b;
        }

        public static final class a_2 {
            public String a;
            public String b;
        }
    }
}
