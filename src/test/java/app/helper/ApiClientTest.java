/*
 * Calls ApiClient against TestBackend to check device registration, and against a closed port to
 * check how a failed request is reported. tearDown stops the backend after each test, including
 * the one that never starts it.
 */
package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.almelix.app.BaseActivity;
import com.almelix.app.TestBackend;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void addMediaUser_registersDeviceOnceAndGivesSameUserBack() throws Exception {
        TestBackend.start();

        ApiResult first = ApiClient.addMediaUser(context, "device-a");
        JSONObject firstJson = new JSONObject((String) first.data);
        // A new device gets status "200"; the same device again gets "101" and the same user id.
        assertEquals("200", firstJson.getString("status"));

        JSONObject again = new JSONObject((String) ApiClient.addMediaUser(context, "device-a").data);
        assertEquals("101", again.getString("status"));
        assertEquals(firstJson.getString("user_id"), again.getString("user_id"));

        JSONObject other = new JSONObject((String) ApiClient.addMediaUser(context, "device-b").data);
        assertTrue(!other.getString("user_id").equals(firstJson.getString("user_id")));
    }

    @Test
    public void requestToClosedPort_isFailedWithNoData() throws Exception {
        // Without TestBackend running, this test sets the static context and base URL itself.
        UrlHelper.appContext = context;
        int port;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        BaseActivity.appBaseUrl = "http://127.0.0.1:" + port + "/";

        ApiResult result = ApiClient.getCategories(context, "1");

        assertTrue(result.failed);
        assertEquals(null, result.data);
    }
}
