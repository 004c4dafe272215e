/*
 * Wraps a Source so each read and close runs inside its AsyncTimeout's enter() and exit() pair. A
 * timeout that fired during the call becomes an InterruptedIOException, chaining the delegate's
 * IOException if one was thrown. A read gets one timeout window per call, whatever byteCount is.
 */
package kh;

import java.io.IOException;

public final class AsyncTimeoutSource implements Source {
    public final AsyncTimeout timeout;
    public final Source delegate;

    public AsyncTimeoutSource(AsyncTimeout timeout, Source delegate) {
        this.timeout = timeout;
        this.delegate = delegate;
    }

    @Override
    public final long read(Buffer sink, long byteCount) {
        try {
            timeout.enter();
            try {
                try {
                    // The delegate's count is returned only if exit(true) finds the timeout did
                    // not fire.
                    long read = this.delegate.read(sink, byteCount);
                    timeout.exit(true);
                    return read;
                } catch (IOException e) {
                    throw timeout.exitWrapping(e);
                }
            } catch (Throwable th) {
                // This dequeues after unchecked failures; after exitWrapping it finds nothing
                // queued.
                timeout.exit(false);
                throw th;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final Timeout timeout() {
        return this.timeout;
    }

    @Override
    public final void close() throws IOException {
        // close declares IOException, so checked exceptions pass through without sneakyThrow.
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
    }

    @Override
    public final String toString() {
        return "AsyncTimeout.source(" + this.delegate + ")";
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
