/*
 * Sends form-encoded POST requests for a set of server actions and wraps each reply in an
 * ApiResult. Each public action method builds a list of name/value pairs. It adds one action pair
 * whose name and value come from string resources passed through UrlHelper.base64Roundtrip, then
 * hands the list to postRequest with an empty path. postRequest rebuilds the static connection
 * manager, parameters and context by constructing ApiClient, then posts to the base URL joined
 * with UrlHelper.buildApiUrl(). The static fields are shared by all callers and are replaced on
 * every request.
 */
package app.helper;

import android.content.Context;

import com.almelix.app.BaseActivity;
import com.almelix.app.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ApiClient {

    /**
     * Replaced with a new client on each postRequest call; it holds no value until the first
     * request.
     */
    public static HttpClient httpClient;

    /**
     * Carries the credentials provider into each execute call; it is set by the constructor.
     */
    public static HttpContext httpContext;

    /**
     * Connection limits and protocol settings built by the constructor; postRequest reuses them
     * when it creates the client.
     */
    public static HttpParams httpParams;

    public static ClientConnectionManager connectionManager;

    /**
     * Exists to reset the static fields; the instance itself keeps no state, so it is constructed
     * only for this side effect.
     */
    public ApiClient() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Plain HTTP goes to port 80. HTTPS goes to port 443 through VerifyingSslSocketFactory,
        // which checks the host name after each handshake.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", new VerifyingSslSocketFactory(), 443));

        httpParams = new BasicHttpParams();

        // One connection in total and one per route, so requests through one manager are served
        // one at a time.
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(1);
        httpParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 1);
        httpParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, connPerRoute);

        // Disables the Expect: 100-continue handshake, so the form body goes out with the headers
        // instead of waiting for an interim reply.
        httpParams.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        // Default content charset for these params; postRequest also encodes the form as UTF-8
        // itself.
        HttpProtocolParams.setContentCharset(httpParams, "utf8");

        // Starts empty; the constructor adds no credentials before placing it in the context.
        CredentialsProvider cp = new BasicCredentialsProvider();

        connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        httpContext = new BasicHttpContext();
        httpContext.setAttribute(ClientContext.CREDS_PROVIDER, cp);
    }

    public static ApiResult getPostsByCategory(Context context, String cId, String userId, int sStart) {
        ArrayList<NameValuePair> outStrings = new ArrayList<>();
        outStrings.add(new BasicNameValuePair("category_id", cId));
        // The offset is sent as decimal text, e.g. sStart 40 becomes "40", alongside a fixed limit
        // of 20.
        outStrings.add(new BasicNameValuePair("start", sStart + ""));
        outStrings.add(new BasicNameValuePair("limit", "20"));
        outStrings.add(new BasicNameValuePair("userId", userId));
        outStrings.add(new BasicNameValuePair(UrlHelper.base64Roundtrip(context.getString(R.string.DS_Act)),
                UrlHelper.base64Roundtrip(context.getString(R.string.DS_GPBYCID))));

        String response = ApiClient.postRequest("", outStrings);

        boolean failed = false;
        ApiResult apiResult = new ApiResult();

        // postRequest returns an empty string on IOException, so a network failure and an empty
        // reply both end here with failed set and data left null.
        if (response == null || response.equals("")) {
            failed = true;
        } else {
            apiResult.data = response;
        }

        apiResult.failed = failed;

        return apiResult;
    }

    public static ApiResult getCategories(Context context, String userId) {
        ArrayList<NameValuePair> outStrings = new ArrayList<>();
        // Here the action pair comes before userId; the form body keeps the list order.
        outStrings.add(new BasicNameValuePair(UrlHelper.base64Roundtrip(context.getString(R.string.DS_Act)),
                UrlHelper.base64Roundtrip(context.getString(R.string.DS_GCAT))));
        outStrings.add(new BasicNameValuePair("userId", userId));

        String response = ApiClient.postRequest("", outStrings);

        boolean failed = false;
        ApiResult apiResult = new ApiResult();

        if (response == null || response.equals("")) {
            failed = true;
        } else {
            apiResult.data = response;
        }

        apiResult.failed = failed;

        return apiResult;
    }

    public static ApiResult getMediaPosts(Context context, String userId, String type, int sStart,
                                          String facebookId, String deviceId) {

        ArrayList<NameValuePair> outStrings = new ArrayList<>();
        outStrings.add(new BasicNameValuePair("userId", userId));
        outStrings.add(new BasicNameValuePair("type", type));
        // Paging works as in getPostsByCategory: a start offset and a fixed limit of 20.
        outStrings.add(new BasicNameValuePair("start", sStart + ""));
        outStrings.add(new BasicNameValuePair("limit", "20"));
        outStrings.add(new BasicNameValuePair("iDeviceId", facebookId));
        outStrings.add(new BasicNameValuePair("app_version", deviceId));

        outStrings.add(new BasicNameValuePair(UrlHelper.base64Roundtrip(context.getString(R.string.DS_Act)),
                UrlHelper.base64Roundtrip(context.getString(R.string.DS_GMP))));

        String response = ApiClient.postRequest("", outStrings);

        boolean failed = false;
        ApiResult apiResult = new ApiResult();

        if (response == null || response.equals("")) {
            failed = true;
        } else {
            apiResult.data = response;
        }

        apiResult.failed = failed;

        return apiResult;
    }

    public static ApiResult addMediaUser(Context context, String deviceId) {
        ArrayList<NameValuePair> outStrings = new ArrayList<>();
        // The device field is always the text "0"; only deviceId varies between calls.
        outStrings.add(new BasicNameValuePair("device", 0 + ""));
        outStrings.add(new BasicNameValuePair("device_id", deviceId));

        outStrings.add(new BasicNameValuePair(UrlHelper.base64Roundtrip(context.getString(R.string.DS_Act)),
                UrlHelper.base64Roundtrip(context.getString(R.string.DS_AddMediaUser))));

        String response = ApiClient.postRequest("", outStrings);

        boolean failed = false;
        ApiResult apiResult = new ApiResult();

        if (response == null || response.equals("")) {
            failed = true;
        } else {
            apiResult.data = response;
        }

        apiResult.failed = failed;

        return apiResult;
    }

    /**
     * Sends one post id and user id under the action named by the DS_mpCUT resource; the reply is
     * returned unparsed.
     */
    public static ApiResult cutPost(Context context, String pId, String userId) {
        ArrayList<NameValuePair> outStrings = new ArrayList<>();
        outStrings.add(new BasicNameValuePair("postId", pId));
        outStrings.add(new BasicNameValuePair("userId", userId));

        outStrings.add(new BasicNameValuePair(UrlHelper.base64Roundtrip(context.getString(R.string.DS_Act)),
                UrlHelper.base64Roundtrip(context.getString(R.string.DS_mpCUT))));

        String response = ApiClient.postRequest("", outStrings);

        boolean failed = false;
        ApiResult apiResult = new ApiResult();

        if (response == null || response.equals("")) {
            failed = true;
        } else {
            apiResult.data = response;
        }

        apiResult.failed = failed;

        return apiResult;
    }

    public static ApiResult setFavourite(Context context, String userId, String pid, String isFavourite) {
        ArrayList<NameValuePair> outStrings = new ArrayList<>();
        outStrings.add(new BasicNameValuePair("userId", userId));
        outStrings.add(new BasicNameValuePair("postId", pid));
        // isFavourite is sent exactly as given, so the caller chooses its text form.
        outStrings.add(new BasicNameValuePair("isFavourite", isFavourite));

        outStrings.add(new BasicNameValuePair(UrlHelper.base64Roundtrip(context.getString(R.string.DS_Act)),
                UrlHelper.base64Roundtrip(context.getString(R.string.DS_Fv))));

        String response = ApiClient.postRequest("", outStrings);

        boolean failed = false;
        ApiResult apiResult = new ApiResult();

        if (response == null || response.equals("")) {
            failed = true;
        } else {
            apiResult.data = response;
        }

        apiResult.failed = failed;

        return apiResult;
    }

    /**
     * Blocking call that opens a network connection and waits for the whole reply, so on Android
     * it must run off the main thread.
     */
    public static String postRequest(String path, ArrayList<NameValuePair> outStrings) {
        // the constructor resets the shared connection manager, params and context
        new ApiClient();
        // Built after the constructor call so it uses the freshly created manager and params.
        httpClient = new DefaultHttpClient(connectionManager, httpParams);

        HttpPost httppost;
        HttpResponse r;

        // Stays empty unless the body is read, and callers treat an empty result as failure.
        String raw = "";

        // path is appended after the built API URL; every caller in this class passes an empty
        // path.
        httppost = new HttpPost(BaseActivity.appBaseUrl + UrlHelper.buildApiUrl() + path);

        try {

            // Encodes the pairs as application/x-www-form-urlencoded in UTF-8, in list order.
            httppost.setEntity(new UrlEncodedFormEntity(outStrings, HTTP.UTF_8));

            r = httpClient.execute(httppost, httpContext);

            // Only the body is read; the status code plays no part in the returned text.
            raw = EntityUtils.toString(r.getEntity());

        } catch (IOException e) {
            // Any IOException, including encoding and protocol errors, is only printed, and raw
            // keeps its empty value.
            e.printStackTrace();
        }

        return raw;
    }

}
