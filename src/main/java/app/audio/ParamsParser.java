/*
 * from only wraps the given map; each build copies it into a new HashMap, so later changes to that
 * map do not reach the built Options.
 */
package app.audio;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds Options from a response's parameters.
 */
public final class ParamsParser {

    private final Map<String, String> params;

    private ParamsParser(Map<String, String> params) {
        this.params = params;
    }

    public static ParamsParser from(Map<String, String> params) {
        return new ParamsParser(params);
    }

    public Options build() {
        return new Options(new HashMap<>(params));
    }
}
