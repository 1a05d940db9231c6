package app.audio;

/**
 * What ResponseConverter gives: a response's data and its options.
 */
public final class ConvertedResult {

    public final Object data;
    public final Options options;

    public ConvertedResult(Object data, Options options) {
        this.data = data;
        this.options = options;
    }
}
