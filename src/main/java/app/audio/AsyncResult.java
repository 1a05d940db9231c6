package app.audio;

/**
 * The result of a task run by a TaskExecutor.
 */
public interface AsyncResult<T> {

    /**
     * Waits for the task if needed and gives its value, or throws what the task threw.
     */
    T get() throws Exception;
}
