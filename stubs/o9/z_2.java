// Stand-in for Firebase Messaging (not served): the requests in flight, by key, so that one serves all who ask.
package o9;

import java.util.HashMap;
import java.util.Map;

import m6.i_2;

public class z_2 {
    public final Map<String, i_2<?>> b = new HashMap<>();
}
