// Stand-in for Google Mobile Ads (not served): the flags and their reader.
package w5;

import android.content.Context;

public final class fl {
    /** Whether initialisation may run off the calling thread. */
    public static final om w9 = new om(true);

    /** Loads the flags; the stand-in's flags keep the values they were made with. */
    public static void a(Context context) { }

    public Object a(om flag) {
        return flag.g();
    }
}
