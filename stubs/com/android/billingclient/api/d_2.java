// Stand-in for the Play Billing library (not served): product details (ProductDetails) as the store describes them.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class d_2 {
    /** Product id, product type ("inapp" or "subs"), details token, serialized doc id. */
    public final String c, d, f_4, g;
    /** The subscription offers; null for a one-time product. */
    public final List<d_3> h;
    private final String packageName;
    private final a_2 oneTimeOffer;

    public d_2(String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        c = details.getString("productId");
        d = details.getString("type");
        f_4 = details.optString("skuDetailsToken");
        g = details.optString("serializedDocid");
        packageName = details.optString("packageName");
        // The one-time offer comes from top-level price fields here, while the library reads it
        // from a oneTimePurchaseOfferDetails object.
        oneTimeOffer = details.has("price") ? new a_2(details) : null;
        // Subscription offers come from an offers array here, while the library reads
        // subscriptionOfferDetails, whose phases use other keys.
        JSONArray offers = details.optJSONArray("offers");
        h = offers == null ? null : new ArrayList<>();
        for (int i = 0; offers != null && i < offers.length(); i++) {
            h.add(new d_3(offers.getJSONObject(i)));
        }
    }

    /** The one-time purchase offer; null for a subscription. */
    public a_2 a() {
        return oneTimeOffer;
    }

    public String b() {
        return packageName;
    }

    /** A price: formatted, in micros, currency code; with the offer token for a one-time offer. */
    public static final class a_2 {
        public final String a;
        public final long b;
        public final String c;
        public final String d;

        a_2(JSONObject price) {
            a = price.optString("price", null);
            b = price.optLong("micros");
            c = price.optString("currency", null);
            d = price.optString("offerToken", null);
        }
    }

    /** The pricing phases of a subscription offer, in order. */
    public static final class c_2 {
        public final List<a_2> a = new ArrayList<>();
    }

    /** A subscription offer: its token and pricing phases. */
    public static final class d_3 {
        public final String a;
        public final c_2 b = new c_2();

        d_3(JSONObject offer) throws JSONException {
            a = offer.optString("offerToken", null);
            JSONArray phases = offer.getJSONArray("phases");
            for (int i = 0; i < phases.length(); i++) {
                b.a.add(new a_2(phases.getJSONObject(i)));
            }
        }
    }
}
