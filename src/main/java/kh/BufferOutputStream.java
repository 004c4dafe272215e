/*
 * Exposes a Buffer as an OutputStream, appending written bytes straight to the buffer.
 */
package kh;

import java.io.OutputStream;

public final class BufferOutputStream extends OutputStream {
    public final Buffer buffer;

    public BufferOutputStream(Buffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final void write(int b) {
        // The cast keeps the low 8 bits, as OutputStream.write(int) requires, so 0x1FF writes
        // 0xFF.
        this.buffer.writeByte((byte) b);
    }

    @Override
    public final void write(byte[] bytes, int offset, int byteCount) {
        this.buffer.write(bytes, offset, byteCount);
    }

    /**
     * Nothing is held outside the buffer, so flush and close do nothing and the stream stays
     * usable after close.
     */
    @Override
    public final void flush() {
    }

    @Override
    public final void close() {
    }

    @Override
    public final String toString() {
        return this.buffer + ".outputStream()";
    }
}
