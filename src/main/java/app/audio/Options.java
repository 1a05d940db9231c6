package app.audio;

import java.util.Map;

/**
 * Options read from a response's parameters, by name.
 */
public final class Options {

    public final Map<String, String> values;

    Options(Map<String, String> values) {
        this.values = values;
    }
}
