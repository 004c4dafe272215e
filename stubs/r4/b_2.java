// Stand-in for Google Mobile Ads (not served): the initialisation status.
package r4;

import java.util.Map;

public final class b_2 {
    final Map<String, a_2> statusMap;

    public b_2(Map<String, a_2> statusMap) {
        this.statusMap = statusMap;
    }

    /** Adapter class name -> its status. */
    public Map<String, a_2> c() {
        return statusMap;
    }
}
