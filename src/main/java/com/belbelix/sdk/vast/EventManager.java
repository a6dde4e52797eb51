package com.belbelix.sdk.vast;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands events within the process to their subscribers, on the main looper. Events may be posted
 * from any thread; a media cache loader posts {@link #postMediaLoaded} or {@link #postMediaFailed}
 * for the media URL it loaded.
 */
public final class EventManager {

    @NonNull
    private static final EventManager INSTANCE = new EventManager();

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final Map<EventSubscriber, Collection<String>> subscribers = new LinkedHashMap<>();

    private EventManager() {
    }

    @NonNull
    public static EventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(@NonNull EventSubscriber subscriber, @NonNull Collection<String> actions) {
        subscribers.put(subscriber, actions);
    }

    public synchronized void unsubscribe(@Nullable EventSubscriber subscriber) {
        subscribers.remove(subscriber);
    }

    /**
     * Tells the subscribers waiting for the media at that URL that it is cached at that path.
     */
    public void postMediaLoaded(@NonNull String mediaUrl, @NonNull String path) {
        final Bundle extras = new Bundle();
        extras.putString(VastMediaLoadingEventSubscriber.EXTRA_MEDIA_URL, mediaUrl);
        extras.putString(VastMediaLoadingEventSubscriber.EXTRA_PATH, path);
        post(VastMediaLoadingEventSubscriber.ACTION_LOADED, extras);
    }

    /**
     * Tells the subscribers waiting for the media at that URL that it could not be cached.
     */
    public void postMediaFailed(@NonNull String mediaUrl, @Nullable String reason) {
        final Bundle extras = new Bundle();
        extras.putString(VastMediaLoadingEventSubscriber.EXTRA_MEDIA_URL, mediaUrl);
        extras.putString(VastMediaLoadingEventSubscriber.EXTRA_REASON, reason);
        post(VastMediaLoadingEventSubscriber.ACTION_FAILED, extras);
    }

    private void post(@NonNull final String action, @NonNull final Bundle extras) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final List<EventSubscriber> receivers = new ArrayList<>();
                synchronized (EventManager.this) {
                    for (Map.Entry<EventSubscriber, Collection<String>> entry : subscribers.entrySet()) {
                        if (entry.getValue().contains(action)) {
                            receivers.add(entry.getKey());
                        }
                    }
                }
                for (EventSubscriber receiver : receivers) {
                    receiver.onEvent(action, extras);
                }
            }
        });
    }
}
