package com.belbelix.sdk.vast.player.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.vast.EventManager;
import com.belbelix.sdk.vast.VastMediaLoadingEventSubscriber;
import com.belbelix.sdk.vast.domain.CacheStatus;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;

import java.io.File;

/**
 * Extract final Uri for VastModel
 * Proceed these cases:
 * 1. Streaming model -> get Uri from vast media model
 * 2. Cached model -> get Uri from cache status
 * 3. Loading in progress -> subscribe to event receiver and get cached url when it will be ready
 * 4. Error -> null Uri
 */
class UriExtractor implements VastMediaLoadingEventSubscriber.Listener {

    @NonNull
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    @Nullable
    private VastModel vastModel;

    @Nullable
    private VastMediaLoadingEventSubscriber subscriber;

    @Nullable
    private Listener listener;

    UriExtractor(@NonNull VastModel vastModel) {
        this.vastModel = vastModel;
    }

    /**
     * Set the local listener
     *
     * @param listener for the result
     */
    void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * @return vast model who stored in the extractor
     */
    @Nullable
    VastModel getVastModel() {
        return vastModel;
    }

    /**
     * Extract a Uri async, whenever the extractor will be ready - the callback will be called
     *
     * @see Listener#onUriReady(Uri)
     */
    void getUriAsync() {
        if (vastModel != null && vastModel.mediaModel != null) {

            final VastMediaModel mediaModel = vastModel.mediaModel;
            final CacheStatus cacheStatus = mediaModel.cacheStatus;
            switch (cacheStatus.status) {
                case STREAMING: {
                    callOnUriReady(Uri.parse(mediaModel.mediaUrl));
                    break;
                }

                case LOADED: {
                    final Uri uri = TextUtils.isEmpty(cacheStatus.url) ? null : Uri.fromFile(new File(cacheStatus.url));
                    callOnUriReady(uri);
                    break;
                }

                case IS_LOADING: {
                    subscriber = new VastMediaLoadingEventSubscriber(mediaModel.mediaUrl);
                    subscriber.setListener(this);
                    EventManager.getInstance().subscribe(subscriber, VastMediaLoadingEventSubscriber.getEventActions());
                    break;
                }

                case ERROR: {
                    callOnUriReady(null);
                    break;
                }
            }

        } else {
            callOnUriReady(null);
        }
    }

    private void callOnUriReady(@Nullable final Uri uri) {
        UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUriReady(uri);
                }
            }
        });
    }

    @Override
    public void onLoaded(@NonNull final String mediaUrl, @NonNull final String cacheUrl) {
        EventManager.getInstance().unsubscribe(subscriber);
        subscriber = null;

        vastModel = vastModel == null ? null : vastModel.newBuilder()
                .setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
                    @Override
                    public VastMediaModel.Builder set(@NonNull VastMediaModel.Builder builder) {
                        return builder.setCacheStatus(new CacheStatus(CacheStatus.Status.LOADED, cacheUrl));
                    }
                })
                .build();
        getUriAsync();
    }

    @Override
    public void onError(@NonNull String mediaUrl, @Nullable String reason) {
        EventManager.getInstance().unsubscribe(subscriber);
        subscriber = null;

        vastModel = vastModel == null ? null : vastModel.newBuilder()
                .setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
                    @Override
                    public VastMediaModel.Builder set(@NonNull VastMediaModel.Builder builder) {
                        return builder.setCacheStatus(new CacheStatus(CacheStatus.Status.ERROR));
                    }
                })
                .build();
        getUriAsync();
    }

    /**
     * Custom listener interface
     * <p/>
     * the result of {@link #getUriAsync()}
     */
    interface Listener {

        /**
         * Called when model ready
         *
         * @param uri which can be null in case of an error
         */
        void onUriReady(@Nullable Uri uri);
    }
}
