// Stand-in for okio (not served): Source.
package kh;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    // Returns the bytes read, or -1 at the end.
    long read(Buffer sink, long byteCount) throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
