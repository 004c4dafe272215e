// Stand-in for Firebase's executors (not served): runs each command at once on the calling thread.
package i8;

import java.util.concurrent.Executor;

public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
