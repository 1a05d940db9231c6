package app.rating;

/**
 * Callback receiving a string result.
 */
public interface StringCallback {

    /**
     * Nothing in this interface rules out a null or empty result.
     */
    void onResult(String result);
}
