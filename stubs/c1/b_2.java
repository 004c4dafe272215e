// Stand-in for the Firebase Realtime Database (not served): hands a token callback its answer.
package c1;

import m8.d_2;

public final class b_2 implements Runnable {
    private final d_2.a_2 callback;
    private final String text;
    private final int kind;

    /** kind 2: text is an error message; otherwise a token. */
    public b_2(d_2.a_2 callback, String text, int kind) {
        this.callback = callback;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            callback.b(text);
        } else {
            callback.a(text);
        }
    }
}
