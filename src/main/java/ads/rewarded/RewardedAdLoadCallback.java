/*
 * Receives the outcome of a rewarded-ad load for RewardedAdManager. On failure it resets
 * manager.loadTimestamp to 0, and on success it stores the ad in manager.rewardedAd. In both cases
 * it logs with the activity's local class name and forwards the result to the optional
 * RewardedAdCallback.
 */
package ads.rewarded;

import static ads.rewarded.RewardedAdManager.TAG_ADMOB;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardedAd;

import ads.rewarded.RewardedAdManager.RewardedAdCallback;

import m4.l_2;

import logging.AppLogger;

public final class RewardedAdLoadCallback extends w4.b_2
{
    public final RewardedAdManager manager;
    public final Activity activity;
    public final RewardedAdCallback callback;

    public RewardedAdLoadCallback(RewardedAdManager manager, Activity activity, RewardedAdCallback callback)
    {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void a(@NonNull l_2 loadAdError)
    {
        manager.loadTimestamp = 0; // не загрузился
        AppLogger.log(TAG_ADMOB + activity.getLocalClassName() + " onAdFailedToLoad RewardedAd запрос объявления потерпел неудачу");

        if (callback != null) callback.onAdFailed();
    }

    @Override
    public void b(@NonNull Object ad)
    {
        // The cast expects a RewardedAd; any other type throws ClassCastException before the
        // manager is changed.
        RewardedAd rewardedAd = (RewardedAd) ad;
        AppLogger.log(TAG_ADMOB + activity.getLocalClassName() + " RewardedAd реклама закончила загрузку");

        // The ad is stored before onAdLoaded, so the callback can already see it through
        // isRewardedAdLoaded.
        manager.rewardedAd = rewardedAd;
        if (callback != null) callback.onAdLoaded();
    }
}
