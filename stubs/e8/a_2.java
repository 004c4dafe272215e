// Stand-in for Firebase Auth (not served): a token source; its task's result is the token.
package e8;

import m6.i_2;

public interface a_2 {
    i_2<String> getToken();
}
