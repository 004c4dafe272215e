/*
 * A no-argument action that ActionCallbackAdapter runs on ad success or failure.
 */
package ads.rewarded;

public interface ActionCallback {
    void onAction();
}
