// Stand-in for Firebase common (not served): the app's background state.
package w7;

public interface e_2 {
    /** Told when the app goes to or leaves the background. */
    interface a_2 {
        void a(boolean isBackground);
    }
}
