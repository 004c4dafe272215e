// Stand-in for the Firebase Realtime Database (not served): a source of access tokens.
package o8;

import java.util.concurrent.ExecutorService;

public interface m0_2 {
    /** Gets the current token for the listener. */
    void a(boolean forceRefresh, a_2 listener);

    /** Registers a listener told of new tokens on the executor. */
    void b(ExecutorService executor, b_2 listener);

    interface a_2 {
        void a(String token);
    }

    interface b_2 {
        void a(String token);
    }
}
