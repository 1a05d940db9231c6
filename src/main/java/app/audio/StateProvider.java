package app.audio;

/**
 * Gives a state of type T without blocking the caller.
 */
public interface StateProvider<T> {

    AsyncResult<T> getState();
}
