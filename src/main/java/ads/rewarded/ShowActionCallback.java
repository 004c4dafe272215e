/*
 * Sends both outcomes of a rewarded ad, a failed ad and an earned reward, to the same
 * ActionCallback. onAdFailed goes through the public onShowFailed, so every entry point ends in
 * action.onAction().
 */
package ads.rewarded;

/**
 * Runs the action when the reward is earned and when the ad can't be shown, so a failed show
 * still grants the reward.
 */
public final class ShowActionCallback implements RewardedAdManager.RewardedAdCallback {
    public final ActionCallback action;

    public ShowActionCallback(ActionCallback action) {
        this.action = action;
    }

    public void onShowFailed() {
        action.onAction();
    }

    @Override
    public void onAdFailed() {
        onShowFailed();
    }

    @Override
    public void onUserEarnedReward() {
        action.onAction();
    }
}
