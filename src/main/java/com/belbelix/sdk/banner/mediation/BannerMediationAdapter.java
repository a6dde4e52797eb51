package com.belbelix.sdk.banner.mediation;

import com.belbelix.sdk.mediation.MediationAdapter;

/**
 * An adapter that shows its banner in the ad's container
 */
public interface BannerMediationAdapter extends MediationAdapter {

    /**
     * The banner is on screen: its impression counts
     */
    void registerImpression();
}
