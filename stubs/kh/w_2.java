// Stand-in for okio (not served): Sink.
package kh;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface w_2 extends Closeable, Flushable {
    void l(e_2 source, long byteCount) throws IOException;

    y_2 e();

    @Override
    void flush() throws IOException;

    @Override
    void close() throws IOException;
}
