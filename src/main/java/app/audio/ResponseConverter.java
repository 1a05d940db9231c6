/*
 * Converts a response message into a ConvertedResult pairing its body data with options parsed
 * from the body's params.
 */
package app.audio;

public final class ResponseConverter extends Converter {
    public ResponseConverter(Class cls) {
        super(cls);
    }

    @Override
    public final Object convert(Object obj) {
        ResponseMessage response = (ResponseMessage) obj;
        Options options = ParamsParser.from(response.getBody().getParams()).build();
        return new ConvertedResult(response.getBody().getData(), options);
    }
}
