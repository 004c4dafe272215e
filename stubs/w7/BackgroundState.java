// Stand-in for Firebase common (not served): the app's background state.
package w7;

public interface BackgroundState {
    /** Told when the app goes to or leaves the background. */
    interface BackgroundStateChangeListener {
        void onBackgroundStateChanged(boolean isBackground);
    }
}
