package com.belbelix.sdk.vpaid;

import android.support.annotation.NonNull;

/**
 * Interface which defines all requests regarding Vpaid api.
 */
public interface VpaidAdRequests {

    void getAdLinear();

    void getAdSkippable();

    void getAdExpanded();

    void getAdRemainingTime();

    void getAdDuration();

    void getAdVolume();

    void getHandshakeVersion(@NonNull final String vpaidVersion);

}
