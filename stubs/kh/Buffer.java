// Stand-in for okio (not served): Buffer, bytes in a circular list of 8192-byte segments.
package kh;

public class Buffer implements Sink, Source {
    // Bytes held.
    public long size;
    // First segment, null when empty.
    public Segment head;

    // The last segment, with a new one added when it has no room left.
    private Segment tail() {
        if (head == null) {
            head = new Segment();
            head.next = head;
            head.prev = head;
        } else if (head.prev.limit == 8192) {
            Segment s = new Segment();
            s.prev = head.prev;
            s.next = head;
            head.prev.next = s;
            head.prev = s;
        }
        return head.prev;
    }

    public void writeByte(byte b) {
        Segment s = tail();
        s.data[s.limit++] = b;
        size++;
    }

    public void write(byte[] source, int offset, int byteCount) {
        Util.checkOffsetAndCount(source.length, offset, byteCount);
        int end = offset + byteCount;
        while (offset < end) {
            Segment s = tail();
            int n = Math.min(end - offset, 8192 - s.limit);
            System.arraycopy(source, offset, s.data, s.limit, n);
            s.limit += n;
            offset += n;
            size += n;
        }
    }

    public byte[] readByteArray(long byteCount) {
        // Asking for more bytes than size throws ArrayIndexOutOfBoundsException here, where okio
        // throws EOFException.
        Util.checkOffsetAndCount(size, 0, byteCount);
        byte[] out = new byte[(int) byteCount];
        int i = 0;
        while (i < out.length) {
            Segment s = head;
            int n = Math.min(out.length - i, s.limit - s.pos);
            System.arraycopy(s.data, s.pos, out, i, n);
            s.pos += n;
            i += n;
            size -= n;
            if (s.pos == s.limit) {
                if (s.next == s) {
                    // Emptied segments are dropped, where okio returns them to its segment pool.
                    head = null;
                } else {
                    head = s.next;
                    s.prev.next = s.next;
                    s.next.prev = s.prev;
                }
            }
        }
        return out;
    }

    public byte[] readByteArray() {
        return readByteArray(size);
    }

    // Moves byteCount bytes from the head of source to the end of this buffer.
    @Override
    public void write(Buffer source, long byteCount) {
        // Copies through a new byte array instead of moving or sharing segments as okio does.
        byte[] bytes = source.readByteArray(byteCount);
        write(bytes, 0, bytes.length);
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        if (size == 0) {
            return -1;
        }
        long n = Math.min(byteCount, size);
        sink.write(this, n);
        return n;
    }

    @Override
    public Timeout timeout() {
        return new Timeout();
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
