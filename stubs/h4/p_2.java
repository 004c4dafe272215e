// Stand-in for Firebase Remote Config (not served): the step that ends a fetch with no result.
package h4;

import m6.h_2;
import m6.i_2;

public final class p_2 implements h_2<Object, Void> {
    public static final p_2 v = new p_2();

    @Override
    public i_2<Void> a(Object fetched) {
        return i_2.forResult(null);
    }
}
