/*
 * load() runs on the Loader's worker. A stored template that is still valid is used without any
 * network. Otherwise the template URL comes from a fresh handshake when the handshake has expired,
 * or from the stored settings, and the template is fetched with GET, parsed and stored. If that
 * fails, a stored template with a layout serves even though it is no longer valid; without one,
 * the IOException goes on. getResult() reads what load() left.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.json2view.DynamicLayoutTemplateStorage;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Loads the layout template of a dynamic native ad unit: the handshake names the template's
 * address; the downloaded template is kept on disk, and the kept one serves while it is valid or
 * when the download fails
 */
public class DynamicLayoutTemplateLoadable implements Loader.Loadable {

    @NonNull
    private final Context context;
    @NonNull
    private final String adUnitId;
    @NonNull
    private final AdUnitStorage adUnitStorage;
    @NonNull
    private final HandshakeCall handshakeCall;
    @NonNull
    private final HttpClient httpClient;
    /**
     * Set by cancelLoad() and read through isLoadCanceled(), possibly from different threads.
     */
    private volatile boolean isCanceled;
    /**
     * Written by load() on the worker and read through getResult() from another thread; null until
     * load() succeeds.
     */
    @Nullable
    private volatile DynamicLayoutTemplate result;

    public DynamicLayoutTemplateLoadable(@NonNull Context context, @NonNull String adUnitId,
                                         @NonNull AdUnitStorage adUnitStorage,
                                         @NonNull HandshakeCall handshakeCall,
                                         @NonNull HttpClient httpClient) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adUnitStorage = adUnitStorage;
        this.handshakeCall = handshakeCall;
        this.httpClient = httpClient;
    }

    @Nullable
    public DynamicLayoutTemplate getResult() {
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

    @WorkerThread
    @Override
    public void load() throws IOException {
        final DynamicLayoutTemplate stored = DynamicLayoutTemplateStorage.retrieve(context, adUnitId);
        // A valid stored template skips the handshake and the download entirely.
        if (stored != null && stored.isValid()) {
            result = stored;
            return;
        }
        try {
            result = download();
            // The fresh template replaces the stored one for later loads.
            DynamicLayoutTemplateStorage.store(context, adUnitId, result);
        } catch (IOException e) {
            // Only IOException is caught here; for example, an expired stored template that has a
            // layout still serves when the template server answers 500.
            if (stored == null || !stored.hasLayout()) {
                throw e;
            }
            Logger.warn("Template download failed, the stored template serves: " + e.getMessage());
            result = stored;
        }
    }

    @NonNull
    private DynamicLayoutTemplate download() throws IOException {
        // An expired handshake is renewed first, which also yields the settings; otherwise the
        // settings kept from the last handshake are used.
        final String url = (adUnitStorage.isHandshakeExpired()
                ? handshakeCall.execute(context) : adUnitStorage.getSettings()).templateUrl;
        if (TextUtils.isEmpty(url)) {
            // Also covers settings that carry no template address.
            throw new ServerException("No layout template for ad unit " + adUnitId);
        }
        final HttpResponse response = httpClient.execute(
                new HttpRequest.Builder().setHttpMethod(HttpMethod.GET).setUrl(url).build());
        // Any status but 200, or no body, counts as a failure, and load() can fall back to the
        // stored template.
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK || response.getContent() == null) {
            throw new ServerException("Template server answered " + response.getStatusCode() + " to " + url);
        }
        try {
            return new DynamicLayoutTemplate.Builder(new JSONObject(response.getContent())).build();
        } catch (JSONException e) {
            // A body that isn't valid template JSON is also a ServerException, so load() treats it
            // like a network failure.
            throw new ServerException("Bad layout template at " + url, e);
        }
    }
}
