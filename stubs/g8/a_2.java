// Stand-in for Firebase App Check (not served): a token source.
package g8;

import m6.i_2;

public interface a_2 {
    i_2<f8.a_2> b();
}
