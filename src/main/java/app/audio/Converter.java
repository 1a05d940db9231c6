package app.audio;

/**
 * Converts an object into another form; type is the class it was made for.
 */
public abstract class Converter {

    public final Class<?> type;

    public Converter(Class<?> type) {
        this.type = type;
    }

    public abstract Object convert(Object obj);
}
