package com.belbelix.sdk.banner.mediation;

import com.belbelix.sdk.mediation.MediationListener;

/**
 * What a banner adapter tells its banner ad
 */
public interface BannerMediationListener extends MediationListener {
}
