/*
 * JavaScript call strings for talking to a creative inside a WebView. Entries ending in TEMPLATE
 * hold format placeholders and must go through String.format first. The others are complete calls
 * with no arguments.
 */
package com.belbelix.sdk.vpaid;

import android.support.annotation.NonNull;

/**
 * Interface that contains all methods to execute and initiate communication between webview and vpaid creative.
 */
public interface VpaidBridgeMethods {

    @NonNull
    String HANDSHAKE_VERSION_TEMPLATE = "getHandshakeVersion(%s)";

    /**
     * Width and height are formatted as integers and the view mode is wrapped in quotes. The last
     * three arguments are inserted unquoted, so bitrate and both optional strings must already be
     * valid JavaScript, for example a quoted string or null.
     */
    @NonNull
    String INIT_AD_TEMPLATE = "initAd(%1$d,%2$d,'%3$s',%4$s,%5$s,%6$s)";

    @NonNull
    String START_AD = "startAd()";

    @NonNull
    String PAUSE_AD = "pauseAd()";

    @NonNull
    String RESUME_AD = "resumeAd()";

    @NonNull
    String COLLAPSE_AD = "collapseAd()";

    @NonNull
    String EXPAND_AD = "expandAd()";

    @NonNull
    String SKIP_AD = "skipAd()";

    /**
     * Uses the same width, height and quoted view-mode order as the first three initAd arguments.
     */
    @NonNull
    String RESIZE_AD_TEMPLATE = "resizeAd(%1$d,%2$d,'%3$s')";

    @NonNull
    String STOP_AD = "stopAd()";

    @NonNull
    String SET_AD_VOLUME_TEMPLATE = "setAdVolume(%f)";

    @NonNull
    String INIT_VPAID_WRAPPER = "initVpaidWrapper()";

    @NonNull
    String GET_AD_LINEAR = "getAdLinear()";

    @NonNull
    String GET_AD_SKIPPABLE_STATE = "getAdSkippableState()";

    @NonNull
    String GET_AD_EXPANDED = "getAdExpanded()";

    @NonNull
    String GET_AD_REMAINING_TIME = "getAdRemainingTime()";

    @NonNull
    String GET_AD_DURATION = "getAdDuration()";

    @NonNull
    String GET_AD_VOLUME = "getAdVolume()";

}
