/*
 * Turns VPAID creative callbacks into calls on an EventTracker. After subscribe registers this one
 * object on a VpaidJavascriptInterface, each callback the interface delivers lands here. Most
 * callbacks pass their two elapsed-time values unchanged to one tracker method. A few callbacks
 * are ignored, a volume change leads to either mute or unmute, and an error is logged and reported
 * as a single generic code. The only state kept is the tracker reference.
 */
package com.belbelix.sdk.vpaid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.VastError;
import com.belbelix.sdk.vast.player.tracking.EventTracker;
import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.vpaid.listeners.VpaidAcceptInvitationListener;
import com.belbelix.sdk.vpaid.listeners.VpaidAdStateChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidClickListener;
import com.belbelix.sdk.vpaid.listeners.VpaidErrorListener;
import com.belbelix.sdk.vpaid.listeners.VpaidImpressionListener;
import com.belbelix.sdk.vpaid.listeners.VpaidPauseListener;
import com.belbelix.sdk.vpaid.listeners.VpaidPlayingListener;
import com.belbelix.sdk.vpaid.listeners.VpaidUserMinimizeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidVideoPlaybackListener;
import com.belbelix.sdk.vpaid.listeners.VpaidVolumeChangeListener;

public class VpaidEventTrackerWrapper implements VpaidAdStateChangeListener, VpaidVideoPlaybackListener,
        VpaidClickListener, VpaidAcceptInvitationListener, VpaidUserMinimizeListener,
        VpaidImpressionListener, VpaidVolumeChangeListener, VpaidPauseListener, VpaidPlayingListener, VpaidErrorListener {

    /**
     * Receives every forwarded event and is shared by all callbacks.
     */
    @NonNull
    private final EventTracker eventTracker;

    public VpaidEventTrackerWrapper(@NonNull final EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    /**
     * Registers this instance under each of the ten listener interfaces it implements. Until this
     * runs, no creative event reaches the tracker.
     */
    public void subscribe(@NonNull final VpaidJavascriptInterface iface) {
        iface.addAdStateChangeListener(this);
        iface.addVideoPlaybackListener(this);
        iface.addClickListener(this);
        iface.addAcceptInvitationListener(this);
        iface.addUserMinimizeListener(this);
        iface.addImpressionListener(this);
        iface.addVolumeChangeListener(this);
        iface.addPauseListener(this);
        iface.addPlayingListener(this);
        iface.addErrorListener(this);
    }

    /**
     * Init and load lead to no tracking call.
     */
    @Override
    public void onAdInited() {
        // NOP
    }

    @Override
    public void onAdLoaded() {
        // NOP
    }

    /**
     * A creative start is reported as creativeView, not start. The start event comes from
     * onAdVideoStart instead.
     */
    @Override
    public void onAdStarted(final long timeElapsed, final long sdkElapsed) {
        eventTracker.creativeView(timeElapsed, sdkElapsed);
    }

    /**
     * Stopping is not tracked. A user close is reported separately through onAdUserClose.
     */
    @Override
    public void onAdStopped(final long timeElapsed, final long sdkElapsed) {
        // NOP
    }

    @Override
    public void onAdUserClose(final long timeElapsed, final long sdkElapsed) {
        eventTracker.close(timeElapsed, sdkElapsed);
    }

    @Override
    public void onAdSkipped(final long timeElapsed, final long sdkElapsed) {
        eventTracker.skip(timeElapsed, sdkElapsed);
    }

    /**
     * The message is only logged, and a null message appears as "null". The tracker always
     * receives the same GENERAL_VPAID_ERROR code, whatever the message says.
     */
    @Override
    public void onAdError(@Nullable final String message) {
        VASTLog.d("VPAID Error with message: " + message);
        eventTracker.error(VastError.GENERAL_VPAID_ERROR);
    }

    @Override
    public void onAdUserAcceptInvitation(final long timeElapsed, final long sdkElapsed) {
        eventTracker.acceptInvitation(timeElapsed, sdkElapsed);
    }

    /**
     * A user minimize is reported to the tracker as a collapse.
     */
    @Override
    public void onAdUserMinimize(final long timeElapsed, final long sdkElapsed) {
        eventTracker.collapse(timeElapsed, sdkElapsed);
    }

    /**
     * Changes between linear and non-linear mode are not tracked.
     */
    @Override
    public void onAdLinearChange(final boolean isLinear) {
        // NOP
    }

    @Override
    public void onAdPaused(final long timeElapsed, final long sdkElapsed) {
        eventTracker.pause(timeElapsed, sdkElapsed);
    }

    /**
     * Every playing callback is reported as resume, whether or not a pause came before it.
     */
    @Override
    public void onAdPlaying(final long timeElapsed, final long sdkElapsed) {
        eventTracker.resume(timeElapsed, sdkElapsed);
    }

    @Override
    public void onAdImpression(final long timeElapsed, final long sdkElapsed) {
        eventTracker.impression(timeElapsed, sdkElapsed);
    }

    /**
     * Zero or negative volume counts as mute and anything above zero as unmute. For example, 0
     * sends mute and 0.3 sends unmute. Each callback reports again, so two positive volumes in a
     * row both send unmute.
     */
    @Override
    public void onAdVolumeChange(final float volume, final long timeElapsed, final long sdkElapsed) {
        if (volume <= 0) {
            eventTracker.mute(timeElapsed, sdkElapsed);
        } else {
            eventTracker.unmute(timeElapsed, sdkElapsed);
        }
    }

    /**
     * Only the timing is forwarded; url, id and playerHandles are not used here.
     */
    @Override
    public void onAdClickThrough(@NonNull final String url, @NonNull final String id, final boolean playerHandles, final long timeElapsed, final long sdkElapsed) {
        eventTracker.click(timeElapsed, sdkElapsed);
    }

    @Override
    public void onAdVideoStart(final long timeElapsed, final long sdkElapsed) {
        eventTracker.start(timeElapsed, sdkElapsed);
    }

    /**
     * The quartile, midpoint and complete callbacks each map to one tracker event. When they fire
     * is set by the creative, not calculated here.
     */
    @Override
    public void onAdVideoFirstQuartile(final long timeElapsed, final long sdkElapsed) {
        eventTracker.firstQuartile(timeElapsed, sdkElapsed);
    }

    @Override
    public void onAdVideoMidpoint(final long timeElapsed, final long sdkElapsed) {
        eventTracker.midPoint(timeElapsed, sdkElapsed);
    }

    @Override
    public void onAdVideoThirdQuartile(final long timeElapsed, final long sdkElapsed) {
        eventTracker.thirdQuartile(timeElapsed, sdkElapsed);
    }

    @Override
    public void onAdVideoComplete(final long timeElapsed, final long sdkElapsed) {
        eventTracker.complete(timeElapsed, sdkElapsed);
    }

}
