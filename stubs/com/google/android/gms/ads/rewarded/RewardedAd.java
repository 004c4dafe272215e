// Stand-in for Google Mobile Ads (not served): a rewarded ad.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import m4.a_2;
import m4.k_2;
import m4.l_2;
import m4.o_2;

import w4.b_2;

import w5.l00;
import w5.pw;

public final class RewardedAd {
    /** Set by a run: loads started while true fail, shows while true fail. */
    public static boolean failLoad, failShow;

    final String adUnitId;
    k_2 callback;

    RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The ad unit id the ad was loaded for. */
    public String a() {
        return adUnitId;
    }

    /** Answers on the main looper: b(ad) with an ad for the unit, or a(error) while failLoad. */
    public static void load(Context context, String adUnitId, AdRequest request, b_2 loadCallback) {
        boolean fail = failLoad;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                loadCallback.a(new l_2(3, "No fill."));
            } else {
                loadCallback.b(new RewardedAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(k_2 callback) {
        this.callback = callback;
    }

    /** Shown, reward earned, dismissed; or c(error) while failShow. */
    public void show(Activity activity, o_2 listener) {
        if (failShow) {
            callback.c(new a_2(0, "The ad could not be shown."));
            return;
        }
        // This stub shows no ad and calls all three back at once inside show, while the SDK
        // reports them as the ad plays.
        callback.d();
        listener.c(new pw(new l00("Reward", 1)));
        callback.b();
    }
}
