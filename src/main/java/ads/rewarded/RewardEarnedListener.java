/*
 * Handles the reward-earned event for a shown ad. It reads a type string and an integer amount
 * through the l00 object held in rewardItem.t, logs both values, and then notifies the optional
 * RewardedAdCallback. A RemoteException on either read is passed to q30.h and replaced by null or
 * 0, so the callback is still notified.
 */
package ads.rewarded;

import static ads.rewarded.RewardedAdManager.TAG_ADMOB;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import ads.rewarded.RewardedAdManager.RewardedAdCallback;

import m4.o_2;

import logging.AppLogger;

import w5.l00;
import w5.pw;
import w5.q30;

public final class RewardEarnedListener implements o_2
{
    public final RewardedAdCallback callback;

    public RewardEarnedListener(RewardedAdCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void c(@NonNull pw rewardItem)
    {
        String type;
        l00 typeSource = (l00) rewardItem.t;
        if (typeSource != null)
        {
            try
            {
                type = typeSource.e();
            }
            catch (RemoteException e)
            {
                q30.h("Could not forward getType to RewardItem", e);
                // A failed read logs the type as null instead of aborting the handler.
                type = null;
            }
        }
        else
        {
            type = null;
        }
        AppLogger.log(TAG_ADMOB + " onUserEarnedReward RewardedAd Type: " + type);

        // Starts at 0, so a missing source or a failed read logs amount 0.
        int amount = 0;
        l00 amountSource = (l00) rewardItem.t;
        if (amountSource != null)
        {
            try
            {
                amount = amountSource.d();
            }
            catch (RemoteException e)
            {
                q30.h("Could not forward getAmount to RewardItem", e);
            }
        }
        AppLogger.log(TAG_ADMOB + " onUserEarnedReward RewardedAd Amount: " + amount);
        // Runs after both logs, even when either read failed; a null callback skips the
        // notification.
        if (callback != null) callback.onUserEarnedReward();
    }
}
