// Stand-in for the Play Billing library (not served): a purchase as the store's JSON describes it.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        c = new JSONObject(json);
    }

    /** The product ids bought. */
    public ArrayList<String> a() {
        ArrayList<String> products = new ArrayList<>();
        // Reads only productId, while the library also reads a productIds array.
        products.add(c.optString("productId"));
        return products;
    }

    /** The purchase token. */
    public String b() {
        return c.optString("purchaseToken");
    }
}
