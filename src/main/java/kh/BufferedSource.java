/*
 * A Source and ReadableByteChannel that reads typed numbers, UTF-8 text and byte strings, checks
 * for exhaustion, skips bytes, matches Options through select() and offers an InputStream view.
 */
package kh;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

public interface BufferedSource extends Source, ReadableByteChannel {
    @Deprecated
    Buffer buffer();

    boolean exhausted();

    InputStream inputStream();

    long readAll(Sink sink);

    byte readByte();

    ByteString readByteString(long byteCount);

    int readInt();

    long readLong();

    short readShort();

    String readUtf8(long byteCount) throws EOFException;

    String readUtf8Line() throws EOFException;

    void require(long byteCount) throws EOFException;

    int select(Options options);

    void skip(long byteCount);
}
