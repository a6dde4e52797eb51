/*
 * Base URLs and the shared HTTP client of the Retrofit services. The content and validation
 * server is the one stored in the server URL preference (BuildConfig.END_POINT until the user
 * changes it), the movie server the one in the VOD URL preference.
 */
package valtavex.android.communication;

import android.text.TextUtils;

import valtavex.android.BuildConfig;
import valtavex.android.app.CTApplication;
import valtavex.android.utils.PrefUtils;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class OkHttpProvider {

    private static final String DEFAULT_VOD_URL = "http://203.0.113.10:8092/newMovies";

    private static OkHttpClient sOkHttpClient;

    private OkHttpProvider() {
    }

    public static String getUrl() {
        return withSlash(getPreference("_key_cable_tuner_url_", BuildConfig.END_POINT));
    }

    public static String getValidationUrl() {
        return getUrl();
    }

    public static String getMovieUrl() {
        return withSlash(getPreference("_key_cable_tuner_vod_url_", DEFAULT_VOD_URL));
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return sOkHttpClient;
    }

    /**
     * "http://host:8092/path" gives "http://host": the address the movie images are served from.
     */
    public static String getUrlWithOutPort(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        URI uri = URI.create(url.trim());
        return uri.getScheme() + "://" + uri.getHost();
    }

    private static String getPreference(String key, String defaultValue) {
        String value = PrefUtils.getString(CTApplication.getContext(), key);
        return TextUtils.isEmpty(value) ? defaultValue : value.trim();
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
