/*
 * Exercises RewardedAdManager's singleton initialisation and the load, show and reward callbacks
 * against the ad classes' test behaviour. A recording callback stores events in order so the whole
 * sequence can be asserted at the end. Lines under the AppLogger tag are read back to check what
 * each callback logged. The manager singleton, the ads state reset by fresh and the logs are
 * cleared before every test, since both tests create managers through getInstance.
 */
package com.my.vpn

import ads.rewarded.RewardEarnedListener
import ads.rewarded.RewardedAdLoadCallback
import ads.rewarded.RewardedAdManager
import ads.rewarded.RewardedAdShowCallback
import ads.rewarded.ShowActionCallback
import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import t4.r2_2
import w5.pw

/** RewardedAdManager's init and the load, show and reward callbacks on the ad stand-in. */
class RewardedAdManagerTest : AppTest() {
    /**
     * JUnit builds a new test instance per test, so each test gets its own activity and events
     * list.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()
    private val callback = object : RewardedAdManager.RewardedAdCallback {
        override fun onAdLoaded() { events += "loaded" }
        override fun onAdFailed() { events += "failed" }
        override fun onAdShowed() { events += "showed" }
        override fun onAdDismissed() { events += "dismissed" }
        override fun onUserEarnedReward() { events += "reward" }
    }

    @Before
    override fun setUp() {
        super.setUp()
        RewardedAdManager.instance = null
        fresh()
        ShadowLog.clear()
    }

    /** The ads SDK not initialised yet. */
    private fun fresh() = r2_2.c().apply { c = false; d = false; b.clear() }
    private fun logs() = ShadowLog.getLogsForTag("AppLogger").map { it.msg }
    private fun load(manager: RewardedAdManager, unit: String = "ca-app-pub-0000000000000000/0000000000") {
        // The load callback is bound to the manager and the activity, so a completed load updates
        // the manager and then tells callback.
        RewardedAd.load(activity, unit, AdRequest.Builder().build(), RewardedAdLoadCallback(manager, activity, callback))
        // Idling lets the load's result arrive before the caller checks the manager.
        idle()
    }

    private fun show(manager: RewardedAdManager, shown: RewardedAdManager.RewardedAdCallback) = manager.rewardedAd!!.run {
        // shown gets the full-screen callbacks, while rewards go to callback through
        // RewardEarnedListener.
        setFullScreenContentCallback(RewardedAdShowCallback(manager, shown))
        show(activity, RewardEarnedListener(callback))
    }

    @Test
    fun initialisationTellsEveryListenerOnce() {
        assertThrows(IllegalArgumentException::class.java) { RewardedAdManager(null) } // the first caller needs an activity
        // After the rejected constructor the state is reset again, so the next call is once more
        // the first one.
        fresh()
        val manager = RewardedAdManager.getInstance(activity)
        assertSame(manager, RewardedAdManager.getInstance(null))
        RewardedAdManager(activity) // while initialising: queued
        idle()
        RewardedAdManager(null) // initialised: told at once
        // One line per manager: the getInstance one, the queued one and the one told at once.
        assertEquals(3, logs().count { it == "TAG_ADMOB onInitializationComplete" })
        assertTrue(logs().any { it.startsWith("TAG_ADMOB Adapter name: com.google.android.gms.ads.MobileAds, Description: Ready") })
    }

    @Test
    fun loadShowAndRewardThenFailures() {
        val manager = RewardedAdManager.getInstance(activity)
        load(manager)
        assertTrue(manager.isRewardedAdLoaded())
        show(manager, callback)
        // The ad is dropped once shown, so a second show needs a new load.
        assertNull(manager.rewardedAd)
        assertTrue(logs().contains("TAG_ADMOB  onUserEarnedReward RewardedAd Type: Reward"))
        RewardEarnedListener(null).c(pw(null)) // no reward source: amount 0
        assertTrue(logs().contains("TAG_ADMOB  onUserEarnedReward RewardedAd Amount: 0"))

        load(manager) // a failed load keeps the ad loaded before
        manager.loadTimestamp = 5L
        RewardedAd.failLoad = true
        load(manager)
        // A failed load clears the timestamp even though the earlier ad remains.
        assertEquals(0L, manager.loadTimestamp)
        assertTrue(manager.isRewardedAdLoaded())
        RewardedAd.failLoad = false
        load(manager, "other") // another unit's ad does not count
        assertFalse(manager.isRewardedAdLoaded())

        // a failed show drops the ad and still grants the reward through ShowActionCallback
        var granted = 0
        RewardedAd.failShow = true
        show(manager, ShowActionCallback { granted++ })
        assertEquals(1, granted)
        assertNull(manager.rewardedAd)
        // There are two shows, but only the first reports to callback, giving loaded, showed,
        // reward, dismissed. Then come loaded, failed, loaded from the three later loads. The
        // failed show reports to ShowActionCallback only.
        assertEquals(listOf("loaded", "showed", "reward", "dismissed", "loaded", "failed", "loaded"), events)
    }
}
