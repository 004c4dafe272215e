// Stand-in for the Play Billing library (not served): the parameters of a purchase flow.
package com.android.billingclient.api;

import java.util.ArrayList;

import playbilling.FrozenList;

public final class BillingFlowParams {
    /** Extra params needed, account id, profile id, update settings, products, old SKU details, personalized offer. */
    public boolean a;
    public String b;
    public String c;
    public SubscriptionUpdateParams d;
    public FrozenList<ProductDetailsParams> e;
    public ArrayList<SkuDetails> f;
    public boolean g;

    /** A product to buy with the offer token chosen. */
    public static final class ProductDetailsParams {
        public final d_2 a;
        public final String b;

        public ProductDetailsParams(Builder builder) {
            a = builder.a;
            b = builder.b;
        }

        public static final class Builder {
            public d_2 a;
            public String b;
        }
    }

    /** Old purchase token, original external transaction id, proration mode, replacement mode. */
    public static final class SubscriptionUpdateParams {
        public String a;
        public String b;
        public int c;
        public int d;
    }
}
