// Stand-in for Google Mobile Ads (not served): the SDK's background executors.
package w5;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class i30 {
    public static final Executor a = Executors.newCachedThreadPool();
    public static final Executor b = Executors.newSingleThreadExecutor();
}
