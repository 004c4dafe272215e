// Stand-in for the Firebase Realtime Database (not served): a token listener that answers a callback on an executor.
package o8;

import java.util.concurrent.Executor;

public class d_2 implements m0_2.a_2 {
    public final Executor a;
    public final m8.d_2.a_2 b;

    public d_2(Executor a, m8.d_2.a_2 b) {
        this.a = a;
        this.b = b;
    }

    /** Hands the token (null for none) to the callback on the executor. */
    @Override
    public void a(String token) {
        a.execute(new c1.b_2(b, token, 1));
    }
}
