package com.belbelix.sdk.vast.player;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

/**
 * A view that plays a video ad.
 *
 * @param <T> the listener told about the ad's playback
 */
public interface VideoPlayerViewProxy<T> {

    /**
     * Releases the player and whatever follows the view.
     */
    void clear();

    void setListener(@Nullable T listener);

    ViewGroup getPlayerView();
}
