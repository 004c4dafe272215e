// Stand-in for okio (not served): Source.
package kh;

import java.io.Closeable;
import java.io.IOException;

public interface x_2 extends Closeable {
    // Returns the bytes read, or -1 at the end.
    long T(e_2 sink, long byteCount) throws IOException;

    y_2 e();

    @Override
    void close() throws IOException;
}
