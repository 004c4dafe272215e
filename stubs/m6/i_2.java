// Stand-in for the Play services Tasks API (not served): a task, completed once with a result or an error.
package m6;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Listeners run on the thread that completes the task (at once when it is already complete);
 * continuations run on the executor they are given.
 */
public class i_2<T> {
    private boolean done;
    private T result;
    private Exception error;
    private final List<Runnable> waiting = new ArrayList<>();

    public static <T> i_2<T> forResult(T result) {
        i_2<T> task = new i_2<>();
        task.set(result, null);
        return task;
    }

    public static <T> i_2<T> forException(Exception error) {
        i_2<T> task = new i_2<>();
        task.set(null, error);
        return task;
    }

    /** Completes the task with result, or fails it when error is not null. */
    public void set(T result, Exception error) {
        List<Runnable> run;
        synchronized (this) {
            this.result = result;
            this.error = error;
            done = true;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
    }

    private void then(Runnable r) {
        synchronized (this) {
            if (!done) {
                waiting.add(r);
                return;
            }
        }
        r.run();
    }

    /** Whether the task completed without an error. */
    public boolean p() {
        return done && error == null;
    }

    public T getResult() {
        return result;
    }

    public i_2<T> c(d_2<T> listener) {
        then(() -> listener.c(this));
        return this;
    }

    public i_2<T> addOnCompleteListener(d_2<T> listener) {
        return c(listener);
    }

    /** Runs the listener with the result on success. */
    public i_2<T> g(f_2<? super T> listener) {
        then(() -> {
            if (error == null) listener.e(result);
        });
        return this;
    }

    /** Runs the listener with the error on failure. */
    public i_2<T> e(e_2 listener) {
        then(() -> {
            if (error != null) listener.c(error);
        });
        return this;
    }

    /** The task that the continuation makes from this one once it completes. */
    public <R> i_2<R> i(Executor executor, a_2<T, i_2<R>> continuation) {
        return next(executor, () -> continuation.g(this), false);
    }

    /** On success, the task that the continuation makes from the result; an error passes on. */
    public <R> i_2<R> q(Executor executor, h_2<? super T, R> continuation) {
        return next(executor, () -> continuation.a(result), true);
    }

    private <R> i_2<R> next(Executor executor, Callable<i_2<R>> step, boolean onSuccess) {
        i_2<R> next = new i_2<>();
        then(() -> {
            if (onSuccess && error != null) {
                next.set(null, error);
                return;
            }
            executor.execute(() -> {
                try {
                    step.call().c(t -> next.set(t.result, t.error));
                } catch (Exception e) {
                    next.set(null, e);
                }
            });
        });
        return next;
    }
}
