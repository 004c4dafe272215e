// Stand-in for Google Mobile Ads (not served): the ad load callback.
package w4;

import m4.l_2;

public abstract class b_2 {
    /** Load failed. */
    public void a(l_2 loadAdError) { }

    /** Loaded: the ad. */
    public void b(Object ad) { }
}
