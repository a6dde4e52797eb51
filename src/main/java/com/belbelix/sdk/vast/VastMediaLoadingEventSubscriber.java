/*
 * Filters the media loading events that EventManager delivers to every subscriber of these
 * actions, and passes on only those whose mediaUrl extra equals the URL given at construction. A
 * caller subscribes an instance with getEventActions and sets a listener. It then gets onLoaded
 * with the cached path or onError with the reason.
 */
package com.belbelix.sdk.vast;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.Collection;

/**
 * Waits for the caching of one media URL and tells its listener where the file is, or why it failed.
 */
public class VastMediaLoadingEventSubscriber implements EventSubscriber {

    /**
     * The action and extra keys are package-private, so EventManager in this package builds its
     * Bundle with the same keys this class reads.
     */
    @NonNull
    static final String ACTION_LOADED = "com.belbelix.sdk.vast.action.MEDIA_LOADED";
    @NonNull
    static final String ACTION_FAILED = "com.belbelix.sdk.vast.action.MEDIA_FAILED";
    @NonNull
    static final String EXTRA_MEDIA_URL = "mediaUrl";
    @NonNull
    static final String EXTRA_PATH = "path";
    @NonNull
    static final String EXTRA_REASON = "reason";

    @NonNull
    private final String mediaUrl;
    @Nullable
    private Listener listener;

    public VastMediaLoadingEventSubscriber(@NonNull String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * @return the actions to subscribe this subscriber to
     */
    @NonNull
    public static Collection<String> getEventActions() {
        return Arrays.asList(ACTION_LOADED, ACTION_FAILED);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(@NonNull String action, @NonNull Bundle extras) {
        // With no listener set, the event is dropped rather than kept, so a listener set later
        // misses events already delivered; events for other URLs are ignored.
        if (listener == null || !mediaUrl.equals(extras.getString(EXTRA_MEDIA_URL))) {
            return;
        }
        if (ACTION_LOADED.equals(action)) {
            listener.onLoaded(mediaUrl, extras.getString(EXTRA_PATH));
        } else {
            listener.onError(mediaUrl, extras.getString(EXTRA_REASON));
        }
    }

    public interface Listener {

        void onLoaded(@NonNull String mediaUrl, @NonNull String cacheUrl);

        void onError(@NonNull String mediaUrl, @Nullable String reason);
    }
}
