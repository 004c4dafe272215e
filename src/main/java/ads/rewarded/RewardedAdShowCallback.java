package ads.rewarded;

import static ads.rewarded.RewardedAdManager.TAG_ADMOB;

import androidx.annotation.NonNull;

import ads.rewarded.RewardedAdManager.RewardedAdCallback;

import m4.k_2;

import logging.AppLogger;

/**
 * Both dismissal and show failure clear manager.rewardedAd, so a new ad must load before
 * isRewardedAdLoaded returns true again.
 */
public final class RewardedAdShowCallback extends k_2
{
    public final RewardedAdManager manager;
    public final RewardedAdCallback callback;

    public RewardedAdShowCallback(RewardedAdManager manager, RewardedAdCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void a()
    {
        // Called when a click is recorded for an ad.
        AppLogger.log(TAG_ADMOB + " showRewardedAd onAdClicked");
    }

    @Override
    public void b()
    {
        // Called when ad is dismissed; the shown ad is dropped.
        AppLogger.log(TAG_ADMOB + " showRewardedAd onAdDismissedFullScreenContent");
        manager.rewardedAd = null;
        if (callback != null) callback.onAdDismissed();
    }

    @Override
    public void c(@NonNull m4.a_2 adError)
    {
        // Called when ad fails to show.
        AppLogger.log(TAG_ADMOB + " showRewardedAd onAdFailedToShowFullScreenContent: " + adError);
        manager.rewardedAd = null;
        // Show failure goes through onAdFailed, the same method used for load failures.
        if (callback != null) callback.onAdFailed();
    }

    @Override
    public void d()
    {
        // Called when ad is shown.
        AppLogger.log(TAG_ADMOB + " showRewardedAd onAdShowedFullScreenContent");
        // The ad stays stored while it is on screen. Here it is cleared only on dismissal or
        // failure.
        if (callback != null) callback.onAdShowed();
    }
}
