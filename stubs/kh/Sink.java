// Stand-in for okio (not served): Sink.
package kh;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {
    void write(Buffer source, long byteCount) throws IOException;

    Timeout timeout();

    @Override
    void flush() throws IOException;

    @Override
    void close() throws IOException;
}
