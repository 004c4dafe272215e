// Stand-in for okio (not served): Segment, one piece of a buffer's circular list.
package kh;

public final class t_2 {
    public final byte[] a = new byte[8192];
    // Next byte to read.
    public int b;
    // First byte free for writing.
    public int c;
    public t_2 f;
    public t_2 g;
}
