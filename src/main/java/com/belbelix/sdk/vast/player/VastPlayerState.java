package com.belbelix.sdk.vast.player;

/**
 * The states a {@link VastPlayer} goes through, as told to its {@link VastPlayer.StateChangeListener}.
 */
public final class VastPlayerState {

    private VastPlayerState() {
    }

    /**
     * The media is being loaded.
     */
    public static final class Loading {
    }

    /**
     * The media is loaded; its duration is known.
     */
    public static final class Prepared {
    }

    public static final class Playing {
        /**
         * True when playing goes on after a pause, false when it starts.
         */
        public final boolean resuming;

        Playing(boolean resuming) {
            this.resuming = resuming;
        }
    }

    public static final class Paused {
    }

    public static final class Completed {
    }

    /**
     * There is no media, or it could not be played.
     */
    public static final class Error {
    }
}
