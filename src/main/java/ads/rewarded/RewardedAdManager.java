/*
 * Keeps one shared RewardedAdManager that starts the Google Mobile Ads SDK in its constructor and
 * holds the latest loaded RewardedAd. RewardedAdLoadCallback stores each loaded ad in rewardedAd
 * and resets loadTimestamp to 0 on failure. RewardedAdShowCallback drops the ad after a dismissal
 * or a show error, and isRewardedAdLoaded reads the field back.
 */
package ads.rewarded;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Map;

import t2.w_2;

import t4.o2_2;
import t4.q2_2;
import t4.r;
import t4.r2_2;

import w5.fl;
import w5.i30;
import w5.nu;
import w5.om;
import w5.q30;

import logging.AppLogger;

public final class RewardedAdManager
{
    /**
     * Filled by the first getInstance call and returned unchanged by later ones.
     */
    public static RewardedAdManager instance = null; // singleton

    private final String ID_REWARDED_AD = "ca-app-pub-0000000000000000/0000000000";

    static final String TAG_ADMOB = "TAG_ADMOB ";

    public RewardedAd rewardedAd;
    /**
     * RewardedAdLoadCallback sets this to 0 when a load fails.
     */
    public long loadTimestamp;

    /**
     * Returns the singleton instance, creating it on first use.
     *
     * @return The RewardedAdManager instance
     */
    public static RewardedAdManager getInstance(Activity activity)
    {
        // Later calls ignore the activity argument and only run checkInitialized before returning
        // the existing instance.
        if (instance != null)
        {
            checkInitialized();
        }
        else
        {
            AppLogger.log(TAG_ADMOB + "getInstance");
            instance = new RewardedAdManager(activity);
        }

        return instance;
    }

    /**
     * Calls b() on r2_2.c(), then logs the constant true rather than b()'s result.
     */
    public static void checkInitialized()
    {
        r2_2 settingsMgr = r2_2.c();
        settingsMgr.b();
        final Boolean initializationStatus = true;
        AppLogger.log(TAG_ADMOB + "isInitialized: " + initializationStatus);
    }

    public RewardedAdManager(Activity activity)
    {
        // When invoked, logs each adapter's name together with a() and b() from the status map.
        r4.c_2 onInitializationCompleteListener = new r4.c_2()
        {
            @Override
            public void a(@NonNull r4.b_2 initializationStatus)
            {
                AppLogger.log(TAG_ADMOB + "onInitializationComplete");

                // Get map of adapter status.
                Map<String, r4.a_2> statusMap = initializationStatus.c();

                for (String adapterClass : statusMap.keySet())
                {
                    r4.a_2 status = statusMap.get(adapterClass);
                    AppLogger.log(TAG_ADMOB + String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.a(), status.b()));
                }
            }
        };

        // Initialize the Google Mobile Ads SDK.
        r2_2 settingsMgr = r2_2.c();
        // The checks and the c = true update share lock a, so only one constructor reaches the
        // startup below; the others queue the listener or receive it right away, then return
        // early.
        synchronized (settingsMgr.a)
        {
            if (settingsMgr.c)
            {
                // Initialization already in progress: queue the listener
                settingsMgr.b.add(onInitializationCompleteListener);
                return;
            }
            if (settingsMgr.d)
            {
                // Already initialized: report the status right away
                onInitializationCompleteListener.a(settingsMgr.b());
                return;
            }
            settingsMgr.c = true;
            settingsMgr.b.add(onInitializationCompleteListener);
        }

        if (activity == null)
        {
            throw new IllegalArgumentException("Context cannot be null.");
        }

        synchronized (settingsMgr.e)
        {
            try
            {
                settingsMgr.a(activity);
                settingsMgr.f.F2(new q2_2(settingsMgr));
                settingsMgr.f.H3(new nu());
            }
            catch (RemoteException e)
            {
                q30.h("MobileAdsSettingManager initialization failed", e);
            }
            fl.a(activity);
            // Picks one of three start paths: i30.a when om.a.g() and fl.w9 are both true, i30.b
            // when om.b.g() and fl.w9 are true, and otherwise e(activity) on the calling thread.
            if ((Boolean) om.a.g() && (Boolean) r.d.c.a(fl.w9))
            {
                q30.b("Initializing on bg thread");
                i30.a.execute(new o2_2(settingsMgr, activity));
            }
            else if ((Boolean) om.b.g() && (Boolean) r.d.c.a(fl.w9))
            {
                i30.b.execute(new w_2(settingsMgr, activity));
            }
            else
            {
                q30.b("Initializing on calling thread");
                settingsMgr.e(activity);
            }
        }
    }

    public Boolean isRewardedAdLoaded()
    {
        // False when no ad is held or when the held ad's a() differs from ID_REWARDED_AD.
        Boolean isLoaded = (rewardedAd != null && rewardedAd.a().equals(ID_REWARDED_AD));
        Log.i(TAG_ADMOB, "isLoadedRewardedAd: " + isLoaded);
        return isLoaded;
    }

    /**
     * Every method has an empty default body, so implementations override only the events they
     * use.
     */
    public interface RewardedAdCallback
    {
        default void onAdLoaded() { }

        default void onAdFailed() { }

        default void onAdShowed() { }

        default void onAdDismissed() { }

        default void onUserEarnedReward() { }
    }
}
