/*
 * Wraps a Sink so each write, flush and close runs inside its AsyncTimeout's enter() and exit()
 * pair. Writes are cut into chunks of whole buffer segments of about 64 KiB, and each chunk gets
 * its own timeout window. A timeout that fired during a call surfaces as an
 * InterruptedIOException, chaining the delegate's IOException when there is one.
 */
package kh;

import java.io.IOException;

public final class AsyncTimeoutSink implements Sink {
    public final AsyncTimeout timeout;
    public final Sink delegate;

    public AsyncTimeoutSink(AsyncTimeout timeout, Sink delegate) {
        this.timeout = timeout;
        this.delegate = delegate;
    }

    @Override
    public final void write(Buffer source, long byteCount) {
        try {
            Util.checkOffsetAndCount(source.size, 0L, byteCount);
            // Each pass restarts at source.head, relying on the delegate having consumed the
            // previous chunk from source.
            while (true) {
                long toWrite = 0;
                if (byteCount > 0) {
                    // gather whole segments until about 64 KiB or all remaining bytes are covered
                    Segment segment = source.head;
                    while (true) {
                        // A whole segment is added while the total is under the limit, so a chunk
                        // can pass 65536 by less than one segment.
                        if (toWrite < 65536) {
                            toWrite += segment.limit - segment.pos;
                            // Example with 8192-byte segments and byteCount 100000: eight segments
                            // reach 65536 and the loop stops, so 65536 bytes go out; the next pass
                            // adds five segments, passes 34464 and clamps to it.
                            if (toWrite < byteCount) {
                                segment = segment.next;
                            } else {
                                toWrite = byteCount;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    timeout.enter();
                    try {
                        try {
                            this.delegate.write(source, toWrite);
                            byteCount -= toWrite;
                            // If the watchdog fired during the write, this throws a timeout
                            // exception; as an IOException it then goes through exitWrapping,
                            // which returns it unchanged because the entry is already out of the
                            // queue.
                            timeout.exit(true);
                        } catch (IOException e) {
                            throw timeout.exitWrapping(e);
                        }
                    } catch (Throwable th) {
                        // This dequeues after unchecked failures; after the IOException paths it
                        // finds inQueue already false and does nothing.
                        timeout.exit(false);
                        throw th;
                    }
                } else {
                    return;
                }
            }
        } catch (Throwable undeclared) {
            // Writing throw before the call tells the compiler this path ends.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final Timeout timeout() {
        return this.timeout;
    }

    @Override
    public final void flush() {
        try {
            // Same enter and exit pattern as write, with one timeout window for the whole flush.
            timeout.enter();
            try {
                try {
                    this.delegate.flush();
                    timeout.exit(true);
                } catch (IOException e) {
                    throw timeout.exitWrapping(e);
                }
            } catch (Throwable th) {
                timeout.exit(false);
                throw th;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final void close() {
        try {
            timeout.enter();
            try {
                try {
                    this.delegate.close();
                    timeout.exit(true);
                } catch (IOException e) {
                    throw timeout.exitWrapping(e);
                }
            } catch (Throwable th) {
                timeout.exit(false);
                throw th;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final String toString() {
        return "AsyncTimeout.sink(" + this.delegate + ")";
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original Throwable is thrown as is and no value
        // is ever returned.
        throw (T) thrown;
    }
}
