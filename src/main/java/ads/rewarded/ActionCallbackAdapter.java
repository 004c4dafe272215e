/*
 * Adapts one ActionCallback to RewardedAdCallback by running the same action when either
 * onAdLoaded or onAdFailed fires. The other events keep the interface's empty defaults, and a null
 * action makes both methods do nothing.
 */
package ads.rewarded;

public final class ActionCallbackAdapter implements RewardedAdManager.RewardedAdCallback {
    public final ActionCallback action;

    public ActionCallbackAdapter(ActionCallback action) {
        this.action = action;
    }

    @Override
    public void onAdFailed() {
        if (action != null) {
            action.onAction();
        }
    }

    @Override
    public void onAdLoaded() {
        if (action != null) {
            action.onAction();
        }
    }
}
