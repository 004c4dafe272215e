/*
 * Keeps one billing client in a static field, turns its results into BillingListener calls posted
 * on the main thread, and routes purchase updates toward acknowledgement. connect must run first:
 * it closes any earlier client, creates a new one with this manager as its callback, and either
 * reports setup at once through i or starts binding. A successful setup in onSetupResult queries
 * product details unless some are cached, then queries owned purchases. j acknowledges
 * unacknowledged purchases through AcknowledgeListener and posts success or failure runnables for
 * the rest.
 */
package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import billinglog.BillingLogEntries;

import logging.AppLogger;
import logging.BillingEventLogger;

import playbilling.FrozenList;
import playbilling.PlayBillingLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import t2.m_2;
import t2.p_2;
import t2.q_2;
import t2.r;
import t2.s_2;
import t2.t_2;

/**
 * connect hands this instance to the a_2 client and to the m_2 connection as their callback
 * object; i handles setup results and j handles lists of purchases.
 */
public final class BillingManager implements t2.h_2, t2.e_2 {
    /**
     * Bound to the main looper, so every BillingListener call posted through it runs on the main
     * thread, whatever thread the result arrived on.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared before each product details query; hasSkuDetails treats any entry as a reason to
     * skip querying again on a later setup.
     */
    public HashMap<String, com.android.billingclient.api.d_2> skuDetailsMap = new HashMap<>();
    /**
     * Singleton reused by getInstance only while isConnected is true; connect also checks it to
     * skip reconnecting.
     */
    public static BillingManager instance;
    /**
     * May be null, in which case most result paths post nothing. getInstance replaces it on every
     * call, and the posted runnables read it when they run, not when they are posted.
     */
    public BillingListener listener;
    /**
     * Static, so every BillingManager shares it; disconnect2 clears it, connect replaces it, and
     * the query methods use it without a null check.
     */
    public static com.android.billingclient.api.a_2 billingClient;
    /**
     * When non-null, a code 7 result in logBillingResult starts a purchases query that looks for a
     * purchase containing this product id.
     */
    public String purchasedSku;
    /**
     * Every method has an empty default, so a receiver overrides only the callbacks it needs.
     */
    public interface BillingListener {
        default void onBillingServiceDisconnected() {};
        default void onBillingSetupFinished(Boolean isSetup){};
        default void isPurchased(Boolean isPurchased, @NonNull List<Purchase> purchasesList){};
        default void onPurchase(Purchase purchase, Boolean isAcknowledged){};
        default void onSkuDetailsAvailable(Boolean isAvailable){};
        default void onFreeTrialAvailable(Boolean isFreeTrialAvailable){};
        default void onPurchaseHistory(List<Purchase> purchasesList){};
    }
    /**
     * Closes the static client in a fixed order: log, call e.c(), mark the m_2 connection under
     * its lock, unbind, drop h, stop the executor. Does nothing when no client exists.
     */
    public static void disconnect2() {
        if(billingClient != null) {
            com.android.billingclient.api.a_2 billingClient = BillingManager.billingClient;
            billingClient.g.log(BillingLogEntries.create(12));
            try {
                billingClient.e.c();
                if (billingClient.i != null) {
                    m_2 serviceConnection = billingClient.i;
                    // Both fields change under the lock on serviceConnection.c, so code that
                    // synchronizes on the same object sees them change together.
                    synchronized (serviceConnection.c) {
                        serviceConnection.u = null;
                        serviceConnection.t = true;
                    }
                }
                // Unbinds only when both i and h are set, then drops i.
                if (billingClient.i != null && billingClient.h != null) {
                    PlayBillingLog.log("BillingClient", "Unbinding from service.");
                    billingClient.f_4.unbindService(billingClient.i);
                    billingClient.i = null;
                }
                billingClient.h = null;
                // shutdownNow interrupts running tasks, and tasks still queued on this executor
                // are not run.
                ExecutorService executorService = billingClient.u;
                if (executorService != null) {
                    executorService.shutdownNow();
                    billingClient.u = null;
                }
            } catch (Exception e) {
                PlayBillingLog.logWithCause("BillingClient", "There was an exception while ending connection!", e);
            } finally {
                // State 3 is set even when a step above throws; the b == 3 branch in connect
                // reports such a client as closed.
                billingClient.b = 3;
            }
            // Обнуляем billingClient
            BillingManager.billingClient = null;
            AppLogger.log("TAG_BillingManager disconnect()");
        }
    }

    /**
     * Called with the setup outcome from i and from connect. Posts onBillingSetupFinished first;
     * on success it either reports cached product details or starts a new product details query,
     * and in both cases it then queries purchases.
     */
    public final void onSetupResult(final Boolean isSetupSuccess) {
        if (listener != null) {
            handler.post(new Runnable() {
                public final void run() {
                    listener.onBillingSetupFinished(isSetupSuccess);
                }
            });
        }

        // On failure only onBillingSetupFinished(false) is posted; no product or purchase query
        // starts.
        if (!isSetupSuccess) return;

        // A non-empty skuDetailsMap from an earlier setup skips the product details query.
        if (hasSkuDetails()) {
            if (listener != null) {
                handler.post(new Runnable() {
                    public final void run() {
                        listener.onSkuDetailsAvailable(Boolean.TRUE);
                    }
                });
            }
        } else {
            // Snapshot of the current listener, passed with this manager to
            // ProductDetailsQueryListener.
            BillingListener listener = this.listener;
            com.android.billingclient.api.e_2.a_2 paramsBuilder = new com.android.billingclient.api.e_2.a_2();

            ArrayList productList = new ArrayList();
            // All six ids are requested as type inapp; PurchaseQueryListener checks the same ids,
            // so a new product has to be added to both lists to be detected as owned.
            String[] skuList = {"noads", "sk_id_year", "SKU_ID_3", "sku_id_4", "sku_id_5", "sku_id_6"};
            // The bound 6 matches skuList.length; an id added to the array without raising it is
            // left out.
            for (int position = 0; position < 6; position++) {
                String sku = skuList[position];

                com.android.billingclient.api.e_2.b_2.a_2 productBuilder = new com.android.billingclient.api.e_2.b_2.a_2();
                productBuilder.a = sku;
                productBuilder.b = "inapp";
                // The ids come from non-null literals, so this check cannot fire here.
                if (sku == null) {
                    throw new IllegalArgumentException("Product id must be provided.");
                }
                productList.add(new com.android.billingclient.api.e_2.b_2(productBuilder));
            }

            if (productList.isEmpty()) {
                throw new IllegalArgumentException("Product list cannot be empty.");
            }
            // Collects product types, ignoring play_pass_subs; with six inapp products the set is
            // {inapp}, size 1, so the check below passes.
            HashSet hashSet = new HashSet();
            Iterator iterator = productList.iterator();
            while (iterator.hasNext()) {
                com.android.billingclient.api.e_2.b_2 product = (com.android.billingclient.api.e_2.b_2) iterator.next();
                if (!"play_pass_subs".equals(product.b)) {
                    hashSet.add(product.b);
                }
            }
            if (hashSet.size() > 1) {
                throw new IllegalArgumentException("All products should be of the same product type.");
            }

            // The immutable copy becomes the query's product list, and the map is cleared just
            // before the query so hasSkuDetails reports false until entries are added again.
            FrozenList<com.android.billingclient.api.e_2.b_2> products = FrozenList.copyOf(productList);
            paramsBuilder.a = products;
            skuDetailsMap.clear();
            com.android.billingclient.api.a_2 client = billingClient;
            com.android.billingclient.api.e_2 productDetailsParams = new com.android.billingclient.api.e_2(paramsBuilder);
            ProductDetailsQueryListener querySkuDetailsListener = new ProductDetailsQueryListener(this, listener);
            com.android.billingclient.api.BillingResult result;
            ArrayList arrayList;
            // When e() is false the callback gets f_2.j and an empty list at once, without
            // contacting the service.
            if (!client.e()) {
                BillingEventLogger billingLogger = client.g;
                result = com.android.billingclient.api.f_2.j;
                billingLogger.log(BillingLogEntries.create(2, 7, result));
                arrayList = new ArrayList();
                querySkuDetailsListener.a(result, arrayList);
            } else if (client.q) {
                if (client.k(new r(client, productDetailsParams, querySkuDetailsListener), 30000L, new f2.m_2(client, querySkuDetailsListener, 1), client.g()) == null) {
                    result = client.i();
                    client.g.log(BillingLogEntries.create(25, 7, result));
                    querySkuDetailsListener.a(result, new ArrayList());
                }
            } else {
                // When q is false the callback gets f_2.o and an empty list.
                PlayBillingLog.log("BillingClient", "Querying product details is not supported.");
                BillingEventLogger billingLogger = client.g;
                result = com.android.billingclient.api.f_2.o;
                billingLogger.log(BillingLogEntries.create(20, 7, result));
                arrayList = new ArrayList();
                querySkuDetailsListener.a(result, arrayList);
            }
        }

        // Runs after every product path, including those that just answered with an error, so each
        // successful setup ends with an owned-purchase check.
        final BillingListener listener2 = this.listener;
        queryPurchases(new PurchaseQueryListener(this, listener2));
    }

    /**
     * Needs a Context whose getApplicationContext is non-null. A connected singleton skips all of
     * this and reports setup success straight away.
     */
    public final void connect(Context context) {
        if (instance != null && instance.isConnected()) {
            onSetupResult(true);
            return;
        }

        // Any older static client is closed and cleared before a new one is made, so only one
        // client is bound at a time.
        BillingManager.disconnect2();

        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        // The new client keeps this manager as its callback, and the branches below run against it
        // immediately.
        billingClient = new com.android.billingclient.api.a_2(applicationContext, this);
        com.android.billingclient.api.a_2 billingClient = BillingManager.billingClient;
        // Each of these three branches reports synchronously through i: f_2.i when e() is true,
        // f_2.d when b is 1, f_2.j when b is 3.
        if (billingClient.e()) {
            PlayBillingLog.log("BillingClient", "Service connection is valid. No need to re-initialize.");
            billingClient.g.log(BillingLogEntries.create(6));
            i(com.android.billingclient.api.f_2.i);
        } else if (billingClient.b == 1) {
            PlayBillingLog.log("BillingClient", "Client is already in the process of connecting to billing service.");
            BillingEventLogger billingLogger = billingClient.g;
            com.android.billingclient.api.BillingResult result = com.android.billingclient.api.f_2.d;
            billingLogger.log(BillingLogEntries.create(37, 6, result));
            i(result);
        } else if (billingClient.b == 3) {
            PlayBillingLog.log("BillingClient",
                    "Client was already closed and can't be reused. Please create another instance.");
            BillingEventLogger billingLogger = billingClient.g;
            com.android.billingclient.api.BillingResult result = com.android.billingclient.api.f_2.j;
            billingLogger.log(BillingLogEntries.create(38, 6, result));
            i(result);
        } else {
            // b = 1 marks the client as connecting before binding starts; every failure below
            // resets it to 0.
            billingClient.b = 1;
            q_2 broadcastManager = billingClient.e;
            Objects.requireNonNull(broadcastManager);
            // Registers the two vending broadcast actions through the q_2 held in field e before
            // binding.
            IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            intentFilter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
            ((p_2) broadcastManager.u).a((Context) broadcastManager.t, intentFilter);
            PlayBillingLog.log("BillingClient", "Starting in-app billing setup.");
            // The m_2 connection is built with this manager and stored in i; disconnect2 later
            // unbinds this same object.
            billingClient.i = new m_2(billingClient, this);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // Only the first resolved service is considered.
            List<ResolveInfo> queryIntentServices = billingClient.f_4.getPackageManager().queryIntentServices(intent, 0);
            // Log code for the failure path: stays 1 when the first match has no serviceInfo,
            // becomes 41 when nothing resolves, 40 when the match is outside the vending package
            // or has no class name, 39 when bindService returns false.
            int errorCode = 1;
            if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String className = serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName componentName = new ComponentName(packageName, className);
                        Intent serviceIntent = new Intent(intent);
                        serviceIntent.setComponent(componentName);
                        serviceIntent.putExtra("playBillingLibraryVersion", billingClient.c);
                        // A true return ends connect without calling i, so the setup outcome is
                        // not reported by this method.
                        if (billingClient.f_4.bindService(serviceIntent, billingClient.i, 1)) {
                            PlayBillingLog.log("BillingClient", "Service was bonded successfully.");
                            return;
                        }
                        PlayBillingLog.log("BillingClient", "Connection to Billing service is blocked.");
                        errorCode = 39;
                    } else {
                        PlayBillingLog.log("BillingClient", "The device doesn't have valid Play Store.");
                        errorCode = 40;
                    }
                }
            } else {
                errorCode = 41;
            }
            // Every failure path resets b to 0, logs with errorCode, and reports f_2.c through i.
            billingClient.b = 0;
            PlayBillingLog.log("BillingClient", "Billing service unavailable on device.");
            BillingEventLogger billingLogger = billingClient.g;
            com.android.billingclient.api.BillingResult result = com.android.billingclient.api.f_2.c;
            billingLogger.log(BillingLogEntries.create(errorCode, 6, result));
            i(result);
        }
    }
    /**
     * Queries purchases of type inapp on the static client, and the given listener receives the
     * list; connect must have created the client first.
     */
    public final void queryPurchases(t2.g_2 listener) {
        t2.i_2.a_2 paramsBuilder = new t2.i_2.a_2();
        paramsBuilder.a = "inapp";
        t2.i_2 queryParams = new t2.i_2(paramsBuilder);
        com.android.billingclient.api.a_2 client = billingClient;
        client.f(queryParams, listener);
    }
    /**
     * Computed from the map on each call and logged before returning.
     */
    public final Boolean hasSkuDetails() {
        AppLogger.log("TAG_BillingManager isSkuDetailsAvailable: " + (!skuDetailsMap.isEmpty()));
        return !skuDetailsMap.isEmpty();
    }
    /**
     * Returns the last element of skuDetails.h, or null when h is null or empty; for a
     * three-element list it returns index 2.
     */
    public static com.android.billingclient.api.d_2.d_3 getLastPricingPhase(com.android.billingclient.api.d_2 skuDetails) {
        List list = skuDetails.h;
        if (list == null || list.isEmpty()) return null;
        return (com.android.billingclient.api.d_2.d_3) list.get(list.size() - 1);
    }
    /**
     * Code 0 gives onSetupResult(true), any other code false. connect calls it directly for every
     * outcome it decides itself.
     */
    @Override
    public final void i(com.android.billingclient.api.BillingResult billingResult) {
        logBillingResult("TAG_BillingManager onBillingSetupFinished", billingResult);
        if(billingResult.a == 0) {
            onSetupResult(true);
        } else {
            onSetupResult(false);
        }
    }
    /**
     * Sorts each purchase into three paths: complete but unacknowledged ones go to
     * acknowledgement, acknowledged ones post onPurchase(TRUE), the rest post onPurchase(FALSE). A
     * null list is logged and ignored.
     */
    @Override
    public final void j(com.android.billingclient.api.BillingResult billingResult, List<Purchase> listPurchases) {
        logBillingResult("TAG_BillingManager onPurchasesUpdated", billingResult);
        AppLogger.log("TAG_BillingManager onPurchasesUpdated listPurchases: " + listPurchases);
        if (listPurchases == null) return;
        Iterator it = listPurchases.iterator();
        while (true) {
            if (!it.hasNext()) break;
            Purchase purchase = (Purchase) it.next();
            // complete stays 0 for a null element, which lands in the failure branch with a null
            // purchase.
            int complete = 0;
            if (purchase != null) {
                int optInt = purchase.c.optInt("purchaseState", 1);
                // purchaseState defaults to 1: a state of 1 or a missing key gives 1, a state of 4
                // gives 2, and every value other than 4 counts as complete.
                complete = optInt != 4 ? 1 : 2;
            }
            if (complete == 1) {
                JSONObject jsonObj = purchase.c;
                AppLogger.log("TAG_BillingManager handlePurchase Подтверждено: " + jsonObj.optBoolean("acknowledged", true));
                // acknowledged defaults to true, so a purchase without the key counts as
                // acknowledged and is not sent for acknowledgement.
                if (!jsonObj.optBoolean("acknowledged", true)) {
                    String token = purchase.b();
                    // A null token throws out of j, and the remaining purchases in the list are
                    // not processed.
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    } else {
                        t2.a_2 acknowledgePurchaseParams = new t2.a_2();
                        acknowledgePurchaseParams.a = token;
                        com.android.billingclient.api.a_2 billingClient = BillingManager.billingClient;
                        // This local shadows the listener field; AcknowledgeListener checks the
                        // field itself before posting.
                        AcknowledgeListener listener = new AcknowledgeListener(this, purchase);
                        // Each guard hands its result straight to AcknowledgeListener.a, so every
                        // path produces a reply: f_2.j when e() is false, f_2.g for an empty
                        // token, f_2.b when m is false.
                        if (!billingClient.e()) {
                            BillingEventLogger billingLogger = billingClient.g;
                            com.android.billingclient.api.BillingResult result = com.android.billingclient.api.f_2.j;
                            billingLogger.log(BillingLogEntries.create(2, 3, result));
                            listener.a(result);
                        } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                            PlayBillingLog.log("BillingClient", "Please provide a valid purchase token.");
                            BillingEventLogger billingLogger = billingClient.g;
                            com.android.billingclient.api.BillingResult result = com.android.billingclient.api.f_2.g;
                            billingLogger.log(BillingLogEntries.create(26, 3, result));
                            listener.a(result);
                        } else if (!billingClient.m) {
                            BillingEventLogger billingLogger = billingClient.g;
                            com.android.billingclient.api.BillingResult result = com.android.billingclient.api.f_2.b;
                            billingLogger.log(BillingLogEntries.create(27, 3, result));
                            listener.a(result);
                        } else if (billingClient.k(new s_2(billingClient, acknowledgePurchaseParams, listener), 30000L,
                                new t_2(billingClient, listener, 0), billingClient.g()) == null) {
                            com.android.billingclient.api.BillingResult timeoutResult = billingClient.i();
                            billingClient.g.log(BillingLogEntries.create(25, 3, timeoutResult));
                            listener.a(timeoutResult);
                        }
                    }
                }else {
                    // With no listener this purchase is skipped and the loop moves on.
                    if (listener == null) continue;
                    handler.post(new PurchaseSuccessRunnable(this, purchase));
                }
            } else {
                if (listener == null) continue;
                handler.post(new PurchaseFailureRunnable(this, purchase));
            }
        }
    }

    /**
     * Appends a label for the result and logs it. A non-empty debug message is used instead and
     * returns early, so the code 7 re-query runs only when the message is null or empty.
     */
    public final void logBillingResult(String str, com.android.billingclient.api.BillingResult billingResult) {
        if (billingResult == null) return;
        String message = billingResult.b;
        if (!(message == null || message.isEmpty())) {
            str += " DebugMessage: " + message;
            AppLogger.log(str);
            return;
        }
        int responseCode = billingResult.a;
        if (responseCode == 6) {
            str += " DebugMessage: ERROR";
        } else if (responseCode == 7) {
            // With a listener and purchasedSku set, the first purchase whose id list contains
            // purchasedSku is posted as onPurchase(purchase, null), and the search stops there.
            if (listener != null && purchasedSku != null) {
                queryPurchases(new t2.g_2() {
                    @Override
                    public final void a(@NonNull List list) {
                        if (list == null) return;
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            Purchase purchase = (Purchase) iterator.next();
                            Iterator iterator2 = ((ArrayList) purchase.a()).iterator();
                            while (iterator2.hasNext()) {
                                String str = (String) iterator2.next();
                                if (str.equals(purchasedSku)) {
                                    AppLogger.log("purchase: " + purchase);
                                    handler.post(new PurchaseNullRunnable(BillingManager.this, purchase));
                                    return;
                                }
                            }
                        }
                    }
                });
            }
            str += " DebugMessage: ITEM_ALREADY_OWNED";
        } else {
            // Codes 0 to 5 and 8 get fixed labels; any other code appends message.
            switch (responseCode) {
                case 0:
                    str += " DebugMessage: OK";
                    break;
                case 1:
                    str += " DebugMessage: USER_CANCELED";
                    break;
                case 2:
                    str += " DebugMessage: SERVICE_UNAVAILABLE";
                    break;
                case 3:
                    str += " DebugMessage: BILLING_UNAVAILABLE";
                    break;
                case 4:
                    str += " DebugMessage: ITEM_UNAVAILABLE";
                    break;
                case 5:
                    str += " DebugMessage: DEVELOPER_ERROR";
                    break;
                case 8:
                    str += " DebugMessage: ITEM_NOT_OWNED";
                    break;
                default:
                    str += " DebugMessage: " + message;
                    break;
            }
        }
        AppLogger.log(str);
    }

    /**
     * Keeps the singleton only while isConnected is true, otherwise builds a new manager, which
     * still shares the static client. The given listener replaces the earlier one either way, so
     * there is one receiver at a time.
     */
    public static BillingManager getInstance(BillingListener listener) {
        if(instance == null || !instance.isConnected()) {
            instance = new BillingManager();
        }
        BillingManager instance = BillingManager.instance;
        instance.listener = listener;
        return BillingManager.instance;
    }
    /**
     * Reports e() of the static client, or false when there is none, and logs the answer each
     * time.
     */
    public final Boolean isConnected() {
        Boolean isConnection = false;
        if(billingClient != null) {
            isConnection = billingClient.e();
        }
        AppLogger.log("TAG_BillingManager billingClient isConnection: " + isConnection);
        return isConnection;
    }

}
