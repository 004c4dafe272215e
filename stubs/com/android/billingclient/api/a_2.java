// Stand-in for the Play Billing library (not served): the billing client.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import logging.BillingEventLogger;
import playbilling.PlayBillingLog;
import t2.g_2;
import t2.h_2;
import t2.i_2;
import t2.m_2;
import t2.q_2;

public final class a_2 {
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int b;
    public final String c = "6.0.1";
    public final Handler d = new Handler(Looper.getMainLooper());
    public final q_2 e;
    public final Context f_4;
    public final BillingEventLogger g = new BillingEventLogger();
    /** The store's billing service while connected. */
    public InAppBillingStore h;
    public m_2 i;
    /** What the store supports: subscriptions, extra params, acknowledge, offer tokens, package name, multi-item, product details; alternative billing enabled. */
    public boolean j, l, m, n, o, p, q, t;
    public ExecutorService u;
    private final h_2 purchasesListener;

    public a_2(Context context, h_2 purchasesListener) {
        f_4 = context;
        this.purchasesListener = purchasesListener;
        e = new q_2(context, purchasesListener);
    }

    /** Ready: connected to the store. */
    public boolean e() {
        return b == 2 && h != null && i != null;
    }

    /** Queries the purchases of the type; the listener gets them (empty when the query fails). */
    public void f(i_2 params, g_2 listener) {
        if (!e()) {
            listener.a(new ArrayList());
            return;
        }
        if (k(() -> {
            List<Purchase> purchases = new ArrayList<>();
            try {
                Bundle answer = h.getPurchases(9, f_4.getPackageName(), params.a);
                for (String json : answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                    purchases.add(new Purchase(json));
                }
            } catch (Exception e) {
                PlayBillingLog.logWithCause("BillingClient", "Got exception trying to get purchases", e);
                purchases.clear();
            }
            listener.a(purchases);
            return null;
        }, 30000L, () -> listener.a(new ArrayList()), g()) == null) {
            listener.a(new ArrayList());
        }
    }

    public Handler g() {
        return d;
    }

    /** Hands a failed purchase flow's result to the purchases listener. */
    public void h(BillingResult result) {
        d.post(() -> purchasesListener.j(result, null));
    }

    /** The result when a call could not be scheduled. */
    public BillingResult i() {
        return b == 0 || b == 3 ? f_2.j : f_2.h;
    }

    /** Runs callable on the client's threads; after 95% of timeout unfinished, cancels it and runs onTimeout on handler. */
    public Future<?> k(Callable<?> callable, long timeout, Runnable onTimeout, Handler handler) {
        if (u == null) {
            u = Executors.newFixedThreadPool(4, runnable -> {
                Thread thread = new Thread(runnable, "PlayBillingLibrary");
                thread.setDaemon(true);
                return thread;
            });
        }
        try {
            Future<?> future = u.submit(callable);
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    PlayBillingLog.log("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, (long) (timeout * 0.95d));
            return future;
        } catch (Exception e) {
            PlayBillingLog.logWithCause("BillingClient", "Async task throws exception!", e);
            return null;
        }
    }
}
