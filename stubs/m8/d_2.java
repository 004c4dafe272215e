// Stand-in for the Firebase Realtime Database (not served): the connection's token callback.
package m8;

public interface d_2 {
    interface a_2 {
        void a(String token);

        void b(String error);
    }
}
