package kh;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

/**
 * buffer() is deprecated. readUtf8, readUtf8Line and require declare EOFException for input that
 * ends too early.
 */
public interface BufferedSource extends x_2, ReadableByteChannel {
    @Deprecated
    e_2 buffer();

    boolean exhausted();

    InputStream inputStream();

    long readAll(w_2 sink);

    byte readByte();

    h_2 readByteString(long byteCount);

    int readInt();

    long readLong();

    short readShort();

    String readUtf8(long byteCount) throws EOFException;

    String readUtf8Line() throws EOFException;

    void require(long byteCount) throws EOFException;

    int select(q_2 options);

    void skip(long byteCount);
}
