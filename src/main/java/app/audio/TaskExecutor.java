package app.audio;

import java.util.concurrent.Callable;

/**
 * Runs tasks; handed in by the caller.
 */
public interface TaskExecutor {

    <T> AsyncResult<T> submit(Callable<T> task);
}
