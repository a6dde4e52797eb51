package com.belbelix.sdk.mraid;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * {@link Loader.Loadable} that loads the contents of an expanded placement, either from
 * local resources, or from a remote http endpoint.
 */
class ExpandedContentLoadable implements Loader.Loadable {

    @NonNull
    private static final String LOCATION = "Location";
    @NonNull
    private final String url;
    @NonNull
    private final Context context;
    @NonNull
    private final HttpClient httpClient;
    /**
     * Null until load() succeeds on one of its two paths.
     */
    @Nullable
    private String result;
    private boolean isCanceled;
    @NonNull
    private final static String ASSET_PREFIX = "file:///android_asset/";
    private static final int ASSET_PREFIX_LENGTH = ASSET_PREFIX.length();
    @NonNull
    private final static String ASSET_PATH_SEGMENT = "android_asset";

    ExpandedContentLoadable(@NonNull Context context, @NonNull HttpClient httpClient, @NonNull String url) {
        this.context = context;
        this.httpClient = httpClient;
        this.url = url;
    }

    @Nullable
    String getResult() {
        return result;
    }

    @Override
    public void cancelLoad() {
        isCanceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return isCanceled;
    }

    @Override
    public void load() throws IOException, InterruptedException {
        final Uri urlUri = Uri.parse(url);
        if ("file".equals(urlUri.getScheme())) {
            // file:// URLs are treated as "file:///android_asset/..." and read from the assets
            final String path = url.substring(ASSET_PREFIX_LENGTH);
            loadContentFromDevice(path);
        } else {
            loadContentFromWeb(url);
        }
    }

    private void loadContentFromDevice(@NonNull String path) throws IOException {
        final AssetManager assets = context.getAssets();
        // AssetManager.open resolves the path inside the app's assets folder and throws
        // IOException when no such asset exists.
        final InputStream inputStream = assets.open(path);

        if (inputStream == null) {
            throw new IOException("Failed to read file [" + url + "]");
        }
        result = read(inputStream);
    }

    @NonNull
    private static String read(@NonNull InputStream inputStream) throws IOException {
        final StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Decodes as UTF-8 whatever the device default charset is; closing the reader in the
            // finally block also closes the wrapped asset stream.
            reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so each line is re-terminated with '\n':
                // "a\r\nb" reads back as "a\nb\n", which always ends in a newline.
                stringBuilder.append(line).append('\n');
            }
            return stringBuilder.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    private void loadContentFromWeb(@NonNull String url) throws IOException {
        final HttpRequest httpRequest = new HttpRequest.Builder()
                .setHttpMethod(HttpMethod.GET)
                .setUrl(url)
                .build();
        final HttpResponse response = httpClient.execute(httpRequest);
        // Any status of 300 or above takes this branch, not only 3xx. A non-empty Location header
        // is fetched by a recursive call that sets result itself, hence the return below; without
        // that header the load fails.
        if (response.getStatusCode() >= 300) {
            final String locationHeader = response.getHeader(LOCATION);
            if (!TextUtils.isEmpty(locationHeader)) {
                loadContentFromWeb(locationHeader);
            } else {
                throw new IOException("Received redirect for url [" + url
                        + "], but didn't find [" + LOCATION + "] header in response");
            }
            return;
        }
        final String content = response.getContent();
        // A response with no body counts as a failure even when its status is below 300.
        if (content != null) {
            result = content;
        } else {
            throw new IOException("Failed to load content from url [" + url + "]");
        }
    }

}
