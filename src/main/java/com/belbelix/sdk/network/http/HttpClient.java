/*
 * Performs one blocking HTTP exchange over HttpURLConnection and returns the status, headers and
 * body text. In JSON mode it adds an Accept header, and a Content-Type header when there is a
 * body. Bodies are written and read as UTF-8. An error status does not throw; its body is read
 * from the error stream, and only connection or I/O failures raise an IOException.
 */
package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;

import com.belbelix.sdk.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Sends one HTTP request and reads the whole answer. Redirects are handed back to the caller,
 * not followed.
 */
public class HttpClient {

    /**
     * Used both as the connect timeout and as the timeout of each read.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    @NonNull
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Controls only the JSON headers; the body is sent the same way in both modes.
     */
    private final boolean json;

    public HttpClient() {
        this(true);
    }

    /**
     * @param json whether requests carry and accept JSON (the ad server's API), or are plain
     *             downloads
     */
    public HttpClient(boolean json) {
        this.json = json;
    }

    @NonNull
    public HttpResponse execute(@NonNull HttpRequest request) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // A 3xx answer comes back unchanged, and the caller can read its Location header from
            // the response.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(request.method.name());
            if (json) {
                connection.setRequestProperty("Accept", "application/json");
            }
            // Output is enabled only when there is a body, so a GET without one sends nothing
            // after the headers.
            if (request.body != null) {
                connection.setDoOutput(true);
                if (json) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                }
                // The stream is closed in finally, so a failed write doesn't leave it open.
                final OutputStream out = connection.getOutputStream();
                try {
                    out.write(request.body.getBytes(UTF_8));
                } finally {
                    out.close();
                }
            }
            final int status = connection.getResponseCode();
            // For status 400 and above the body is on the error stream, where getInputStream would
            // throw. The error stream may be null, which gives null content.
            final InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(status, connection.getHeaderFields(), in == null ? null : read(in));
        } finally {
            // Disconnects even on failure; by this point the body has been read fully into a
            // string.
            connection.disconnect();
        }
    }

    @NonNull
    private static String read(@NonNull InputStream in) throws IOException {
        try {
            // The whole stream is read before decoding, so a multi-byte character split across
            // reads still decodes correctly.
            return new String(IOUtils.toByteArray(in), UTF_8);
        } finally {
            in.close();
        }
    }
}
