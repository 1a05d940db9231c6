/*
 * Holds shared key strings, plus defaultVersion, whose text is a version value rather than a key
 * name. The fields are static and not final, so any code can reassign them.
 */
package app.helper;

public class ParamKeys {

    public static String userIdKey = "user_id";

    public static String defaultVersion = "1.0";

    public static String isNewAppKey = "is_new_app";

    public static String isUpdateKey = "is_update";

    public static String versionKey = "version";

    public static String updateUrlKey = "update_url";

    public static String serverProblemKey = "server_problem";

    public static String baseUrlKey = "key_app_base_url";

    public static String newAppDownloadMessageKey = "is_new_app_download_message";

    public static String dsHeaderPostDataKey = "ds_header_post_data";

    public static String bannerAdsSizeKey = "banner_ads_size";
}
