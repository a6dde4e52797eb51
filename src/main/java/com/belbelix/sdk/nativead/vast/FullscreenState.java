/*
 * Process-wide holder that passes data between the inline player and FullscreenActivity. In
 * carries the VastModel into the activity, and Out carries a player's position and volume. The
 * single instance is created lazily without locking, so callers must stay on the UI thread.
 */
package com.belbelix.sdk.nativead.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;

final class FullscreenState {

    @Nullable
    private static FullscreenState instance;

    @Nullable
    private In in;

    @Nullable
    private Out out;

    @NonNull
    @UiThread
    static FullscreenState getInstance() {
        if (instance == null) {
            instance = new FullscreenState();
        }
        return instance;
    }

    private FullscreenState() {
    }

    @Nullable
    In getIn() {
        return in;
    }

    /**
     * FullscreenActivity reads this in onCreate and sets it to null when the user leaves
     * fullscreen, though not on a configuration change.
     */
    void setIn(@Nullable In in) {
        this.in = in;
    }

    @Nullable
    Out getOut() {
        return out;
    }

    void setOut(@Nullable Out out) {
        this.out = out;
    }

    static class Out {

        static class Builder {

            /**
             * Returns null when no player is given; otherwise takes a snapshot of the player's
             * current position and volume at this moment.
             */
            Out build(@Nullable VastPlayer vastPlayer) {
                if (vastPlayer == null) {
                    return null;
                }
                return new Out(
                        vastPlayer.getCurrentPosition(),
                        vastPlayer.getVolume()
                );
            }

        }

        final long position;

        final float volume;

        private Out(
                long position,
                float volume
        ) {
            this.position = position;
            this.volume = volume;
        }

    }

    static class In {

        static class Builder {

            @NonNull
            In build(@NonNull VastModel vastModel) {
                return new In(vastModel);
            }

        }


        @NonNull
        final VastModel vastModel;

        private In(@NonNull VastModel vastModel) {
            this.vastModel = vastModel;
        }

    }

}
