// Stand-in for Google Mobile Ads (not served): the client singleton holding the flag reader.
package t4;

import w5.fl;

public final class r {
    public static final r d = new r();

    public final fl c = new fl();
}
