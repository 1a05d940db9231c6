/*
 * Immutable response holding a body, which in turn holds the parameter map and a data object; the
 * getters return the stored references, so the map is shared with whoever built the body.
 */
package app.audio;

import java.util.Map;

/**
 * A response whose body holds its parameters and its data.
 */
public final class ResponseMessage {

    private final Body body;

    public ResponseMessage(Body body) {
        this.body = body;
    }

    public Body getBody() {
        return body;
    }

    public static final class Body {

        private final Map<String, String> params;
        private final Object data;

        public Body(Map<String, String> params, Object data) {
            this.params = params;
            this.data = data;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public Object getData() {
            return data;
        }
    }
}
