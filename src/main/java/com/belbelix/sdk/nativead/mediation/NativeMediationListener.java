package com.belbelix.sdk.nativead.mediation;

import com.belbelix.sdk.mediation.MediationListener;

/**
 * What a native ad adapter tells its native ad
 */
public interface NativeMediationListener extends MediationListener {

    /**
     * The ad's video played to its end
     */
    void onVideoComplete();
}
