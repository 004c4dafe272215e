// Stand-in for Google Mobile Ads (not served): FullScreenContentCallback.
package m4;

public abstract class k_2 {
    /** Clicked. */
    public void a() { }

    /** Dismissed. */
    public void b() { }

    /** Failed to show. */
    public void c(a_2 adError) { }

    /** Shown. */
    public void d() { }
}
