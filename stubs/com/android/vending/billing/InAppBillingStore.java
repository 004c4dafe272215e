// Stand-in for the Play Store app (not served): its in-app billing service, selling from a catalogue given as data.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The binder the store's billing service hands to a client that binds
 * "com.android.vending.billing.InAppBillingService.BIND". The catalogue is a JSON array of products:
 * {"productId", "type": "inapp", "price": formatted, "micros", "currency"} or, for "subs",
 * {"productId", "type": "subs", "offers": [{"phases": [{"price", "micros", "currency"}, ...]}, ...]}.
 * Products and purchases are answered by id whatever type is asked (the app asks all as "inapp").
 * The user owns nothing until addPurchase: a purchase flow for a product not owned ends
 * USER_CANCELED (1) with no purchase; one for an owned product ends OK with that purchase.
 */
public class InAppBillingStore extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    static final String ACTION_BUY = "com.android.vending.billing.BUY";
    private final Context context;
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    private final List<JSONObject> purchases = new ArrayList<>();

    public InAppBillingStore(Context context, String catalogueJson) throws JSONException {
        this.context = context;
        attachInterface(this, DESCRIPTOR);
        JSONArray products = new JSONArray(catalogueJson);
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            String id = product.getString("productId");
            product.put("offerToken", "offer." + id).put("skuDetailsToken", "details." + id);
            JSONArray offers = product.optJSONArray("offers");
            for (int j = 0; offers != null && j < offers.length(); j++) {
                offers.getJSONObject(j).put("offerToken", "offer." + id + "." + j);
            }
            catalogue.put(id, product);
        }
        // The buy screen that BUY_INTENT opens
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                buy(intent.getStringExtra("productId"), intent.getStringExtra("packageName"));
            }
        }, new IntentFilter(ACTION_BUY), Context.RECEIVER_EXPORTED);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The user owns productId (bought, not acknowledged yet). Returns the purchase token. */
    public synchronized String addPurchase(String productId) throws JSONException {
        String token = "token." + UUID.randomUUID();
        purchases.add(new JSONObject().put("orderId", "GPA." + purchases.size())
                .put("packageName", context.getPackageName()).put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).put("acknowledged", false));
        return token;
    }

    public synchronized boolean isAcknowledged(String token) {
        JSONObject purchase = find("purchaseToken", token);
        return purchase != null && purchase.optBoolean("acknowledged");
    }

    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion <= 17 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
    }

    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle request)
            throws JSONException {
        ArrayList<String> details = new ArrayList<>();
        for (String id : request.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = catalogue.get(id);
            if (product != null) {
                details.add(product.put("packageName", packageName).toString());
            }
        }
        Bundle answer = answer(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String productId, String type,
            Bundle extraParams) {
        JSONObject product = catalogue.get(productId);
        if (product == null) {
            return answer(4);
        }
        Intent buy = new Intent(ACTION_BUY).setPackage(context.getPackageName())
                .putExtra("productId", productId).putExtra("packageName", packageName);
        Bundle answer = answer(0);
        // A broadcast back into this same app, not a store activity, so the flow ends without any
        // screen.
        answer.putParcelable("BUY_INTENT", PendingIntent.getBroadcast(context, 0, buy,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type) {
        ArrayList<String> data = new ArrayList<>();
        for (JSONObject purchase : purchases) {
            data.add(purchase.toString());
        }
        Bundle answer = answer(0);
        // The answer holds only the data list, while the store's answer also carries
        // INAPP_PURCHASE_ITEM_LIST and INAPP_DATA_SIGNATURE_LIST.
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return answer;
    }

    public synchronized Bundle acknowledgePurchase(int apiVersion, String packageName, String token)
            throws JSONException {
        JSONObject purchase = find("purchaseToken", token);
        if (purchase == null) {
            return answer(8);
        }
        purchase.put("acknowledged", true);
        return answer(0);
    }

    /** Ends the purchase flow: PURCHASES_UPDATED to the buying app. */
    synchronized void buy(String productId, String packageName) {
        JSONObject purchase = find("productId", productId);
        Intent answer = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(packageName);
        answer.putExtra("RESPONSE_CODE", purchase == null ? 1 : 0);
        if (purchase != null) {
            ArrayList<String> data = new ArrayList<>();
            data.add(purchase.toString());
            answer.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", data);
        }
        context.sendBroadcast(answer);
    }

    private JSONObject find(String key, String value) {
        for (JSONObject purchase : purchases) {
            if (purchase.optString(key).equals(value)) {
                return purchase;
            }
        }
        return null;
    }

    private static Bundle answer(int responseCode) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", responseCode);
        return answer;
    }
}
