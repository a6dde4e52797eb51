package com.belbelix.sdk.vpaid.listeners;

/**
 * Convenient pack of callback listeners.
 * Use for implementation usually.
 */
public interface VpaidCallbackHandler extends
        VpaidSkippableStateChangeListener,
        VpaidAdStateChangeListener,
        VpaidVideoPlaybackListener,
        VpaidExpandChangeListener,
        VpaidClickListener,
        VpaidAcceptInvitationListener,
        VpaidUserMinimizeListener,
        VpaidAdSizeChangeListener,
        VpaidImpressionListener,
        VpaidVolumeChangeListener,
        VpaidInteractionListener,
        VpaidRemainingTimeChangeListener,
        VpaidDurationChangeListener,
        VpaidPauseListener,
        VpaidPlayingListener,
        VpaidErrorListener {
}
