package com.belbelix.sdk.nativeassets;

import com.belbelix.sdk.mediation.MediationListener;

/**
 * What a native-assets mediation adapter tells its ad
 */
public interface NativeAssetsMediationListener extends MediationListener {
}
