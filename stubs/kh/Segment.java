// Stand-in for okio (not served): Segment, one piece of a buffer's circular list.
package kh;

public final class Segment {
    public final byte[] data = new byte[8192];
    // Next byte to read.
    public int pos;
    // First byte free for writing.
    public int limit;
    public Segment next;
    public Segment prev;
}
