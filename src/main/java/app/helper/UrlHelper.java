/*
 * Builds the API path and the app title from string resources, passing each through
 * base64Roundtrip before returning it.
 */
package app.helper;

import android.content.Context;
import android.util.Base64;

import com.almelix.app.BaseActivity;
import com.almelix.app.R;

public class UrlHelper {

    /**
     * Copied once when the class is first loaded, so later changes to BaseActivity.appContext are
     * not seen; it must be set before UrlHelper is first used.
     */
    public static Context appContext = BaseActivity.appContext;

    public static String buildApiUrl() {
        String str = appContext.getResources().getString(R.string.s_t_api)
                + appContext.getResources().getString(R.string.s_t_v_one) + "/"
                + appContext.getResources().getString(R.string.s_t_api);

        // Removes every lowercase x anywhere in the joined text, including inside the resource
        // values.
        str = str.replace("x", "");

        return base64Roundtrip(str);
    }

    // Encodes the text to Base64 and decodes it again, giving back the same text
    public static String base64Roundtrip(String text) {
        byte[] data = Base64.encode(text.getBytes(), Base64.DEFAULT);
        data = Base64.decode(data, Base64.DEFAULT);
        return new String(data);
    }

    public static String getAppTitle(Context context) {
        return base64Roundtrip(context.getString(R.string.str_daily).concat(context.getString(R.string.str_status)
                .concat(context.getString(R.string.str_one_one_three))));
    }
}
