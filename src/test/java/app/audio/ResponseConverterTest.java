/*
 * Checks that ResponseConverter turns a response body into a result whose data is the body's
 * payload and whose options hold the body's parameter map.
 */
package app.audio;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class ResponseConverterTest {

    @Test
    public void turnsResponseIntoDataAndOptions() {
        Map<String, String> params = Collections.singletonMap("lang", "en");
        ResponseMessage message = new ResponseMessage(new ResponseMessage.Body(params, "payload"));

        ConvertedResult result = (ConvertedResult) new ResponseConverter(String.class).convert(message);

        assertEquals("payload", result.data);
        assertEquals(params, result.options.values);
    }
}
