// Stand-in for okio (not served): Buffer, bytes in a circular list of 8192-byte segments.
package kh;

public class e_2 implements w_2, x_2 {
    // Bytes held.
    public long t;
    // First segment, null when empty.
    public t_2 c;

    // The last segment, with a new one added when it has no room left.
    private t_2 tail() {
        if (c == null) {
            c = new t_2();
            c.f = c;
            c.g = c;
        } else if (c.g.c == 8192) {
            t_2 s = new t_2();
            s.g = c.g;
            s.f = c;
            c.g.f = s;
            c.g = s;
        }
        return c.g;
    }

    public void t0(byte b) {
        t_2 s = tail();
        s.a[s.c++] = b;
        t++;
    }

    public void q0(byte[] source, int offset, int byteCount) {
        z_2.a(source.length, offset, byteCount);
        int end = offset + byteCount;
        while (offset < end) {
            t_2 s = tail();
            int n = Math.min(end - offset, 8192 - s.c);
            System.arraycopy(source, offset, s.a, s.c, n);
            s.c += n;
            offset += n;
            t += n;
        }
    }

    public byte[] readByteArray(long byteCount) {
        z_2.a(t, 0, byteCount);
        byte[] out = new byte[(int) byteCount];
        int i = 0;
        while (i < out.length) {
            t_2 s = c;
            int n = Math.min(out.length - i, s.c - s.b);
            System.arraycopy(s.a, s.b, out, i, n);
            s.b += n;
            i += n;
            t -= n;
            if (s.b == s.c) {
                if (s.f == s) {
                    c = null;
                } else {
                    c = s.f;
                    s.g.f = s.f;
                    s.f.g = s.g;
                }
            }
        }
        return out;
    }

    public byte[] readByteArray() {
        return readByteArray(t);
    }

    // Moves byteCount bytes from the head of source to the end of this buffer.
    @Override
    public void l(e_2 source, long byteCount) {
        byte[] bytes = source.readByteArray(byteCount);
        q0(bytes, 0, bytes.length);
    }

    @Override
    public long T(e_2 sink, long byteCount) {
        if (t == 0) {
            return -1;
        }
        long n = Math.min(byteCount, t);
        sink.l(this, n);
        return n;
    }

    @Override
    public y_2 e() {
        return new y_2();
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
