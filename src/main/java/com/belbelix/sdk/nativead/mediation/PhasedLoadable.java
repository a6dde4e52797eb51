package com.belbelix.sdk.nativead.mediation;

import android.support.annotation.NonNull;

/**
 * An ad that loads in phases: its resources, then, if video is allowed, whether its video can
 * be played; the listener decides when each next phase runs and when loading is complete
 */
public interface PhasedLoadable {

    interface Listener {

        void onResourcesLoaded(@NonNull PhasedLoadable loadable);

        void onVideoChecked(boolean hasVideo, @NonNull PhasedLoadable loadable);
    }

    void loadAdResources(@NonNull Listener listener);

    void checkVideoAvailable(@NonNull Listener listener);

    /**
     * Tells the ad's owner that the ad is loaded
     */
    void completeLoading();

    boolean isVideoAvailable();

    void setVideoAvailable(boolean videoAvailable);

    boolean isVideoAllowed();
}
