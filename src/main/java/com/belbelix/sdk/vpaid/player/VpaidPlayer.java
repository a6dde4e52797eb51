/*
 * Drives a VPAID creative inside a VpaidWebView through a guarded state machine. prepare loads the
 * player HTML; the page finishing triggers wrapper init, the wrapper being ready triggers the
 * handshake, and a handshake result moves PREPARING to READY. initAd, startAd and the other
 * creative commands reach the web view only when VpaidPlayerStateValidator accepts the current
 * state, and bridge callbacks then advance the state. Each actual change is reported to the
 * PlayerStateListener, while timeouts and errors move the state to ERROR, which blocks further
 * creative commands.
 */
package com.belbelix.sdk.vpaid.player;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.vpaid.CreativeParams;
import com.belbelix.sdk.vpaid.VpaidAd;
import com.belbelix.sdk.vpaid.VpaidJavascriptInterface;
import com.belbelix.sdk.vpaid.listeners.PlayerStateListener;
import com.belbelix.sdk.vpaid.listeners.VpaidAdStateChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidBridgeCallbackListener;
import com.belbelix.sdk.vpaid.listeners.VpaidClickListener;
import com.belbelix.sdk.vpaid.listeners.VpaidErrorListener;
import com.belbelix.sdk.vpaid.listeners.VpaidExpandChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidHandshakeResultListener;
import com.belbelix.sdk.vpaid.listeners.VpaidSkippableStateChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidVideoPlaybackListener;
import com.belbelix.sdk.vpaid.ui.VpaidPlayerView;
import com.belbelix.sdk.vpaid.ui.VpaidWebView;
import com.belbelix.sdk.vpaid.ui.listeners.OnPageFinishedListener;

public class VpaidPlayer implements VpaidAd,
        VpaidBridgeCallbackListener,
        VpaidAdStateChangeListener,
        VpaidErrorListener,
        VpaidClickListener,
        VpaidExpandChangeListener,
        VpaidVideoPlaybackListener,
        VpaidSkippableStateChangeListener,
        VpaidHandshakeResultListener,
        OnPageFinishedListener,
        TimeoutListener {

    /**
     * Version string sent in the handshake request once the wrapper reports ready.
     */
    @NonNull
    static final String SUPPORTED_VPAID_VERSION = "2.0";

    /**
     * State of player for controlling what commands are valid
     */
    @VpaidPlayerState
    private volatile int state = VpaidPlayerState.INIT;

    /**
     * HTML loaded into the web view by prepare; Builder refuses to build when it is null or empty.
     */
    @NonNull
    private final String vpaidPlayerHtml;

    /**
     * Decides, from the current state alone, which public commands are forwarded to the web view.
     */
    @NonNull
    private final VpaidPlayerStateValidator stateValidator;

    /**
     * Hosts the creative: every command and the page load go through it, and its context is used
     * to open click-through URLs.
     */
    @NonNull
    private final VpaidWebView vpaidWebView;

    /**
     * Fallback for click-throughs when the creative supplies an empty url; may be null.
     */
    @Nullable
    private final String clickThroughUrl;

    @Nullable
    private PlayerStateListener stateListener;

    /**
     * Last skippable flag reported by the creative; it starts false, so skipAd does nothing until
     * the creative reports true.
     */
    private boolean skippable = false;

    /**
     * Private so that instances come only from Builder, which checks that the required parts are
     * present.
     */
    private VpaidPlayer(@NonNull VpaidPlayerStateValidator stateValidator,
                        @NonNull VpaidWebView vpaidWebView,
                        @NonNull String vpaidPlayerHtml,
                        @Nullable String clickThroughUrl) {
        this.vpaidWebView = vpaidWebView;
        this.stateValidator = stateValidator;
        this.vpaidPlayerHtml = vpaidPlayerHtml;
        this.clickThroughUrl = clickThroughUrl;
    }

    /**
     * Opens url with ACTION_VIEW; a null or empty url does nothing, and when no activity can
     * handle it the failure is only logged.
     */
    private static void tryOpenUrl(@NonNull Context context, @Nullable String url) {
        if (!TextUtils.isEmpty(url)) {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from the web view's context even when
            // that context is not an Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(url))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                VASTLog.e("Cannot open " + intent.toUri(0));
            }
        }
    }

    public void setPlayerStateListener(@Nullable PlayerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Runs only from INIT, so a second call is ignored. It moves to PREPARING, wires the
     * JavaScript interface and this player's listeners, and only then loads the HTML, so the
     * page-finished and timeout receivers are in place before the page runs.
     */
    public void prepare(@NonNull final VpaidJavascriptInterface vpaidJavascriptInterface) {
        if (stateValidator.isValidToCallPrepare(state)) {
            // The state changes before any web view work, so a repeated prepare is rejected even
            // while setup is still running.
            changeState(VpaidPlayerState.PREPARING);
            vpaidWebView.init();
            vpaidWebView.addJavascriptInterface(vpaidJavascriptInterface);
            subscribe(vpaidJavascriptInterface);
            vpaidWebView.setOnPageFinishedListener(this);
            // Web view timeouts are routed to onTimeout, which turns each one into an error.
            vpaidWebView.setTimeoutListener(this);
            vpaidWebView.loadPlayerHtml(vpaidPlayerHtml);
        }
    }

    /**
     * Registers this player for the callbacks of the given JavascriptInterface
     *
     * @param vpaidJavascriptInterface JavascriptInterface which will deliver the callbacks
     */
    private void subscribe(@NonNull VpaidJavascriptInterface vpaidJavascriptInterface) {
        // Each registration covers one callback kind implemented below; a kind that is not
        // registered never reaches this player.
        vpaidJavascriptInterface.addBridgeCallbackListener(this);
        vpaidJavascriptInterface.addAdStateChangeListener(this);
        vpaidJavascriptInterface.addErrorListener(this);
        vpaidJavascriptInterface.addClickListener(this);
        vpaidJavascriptInterface.addVideoPlaybackListener(this);
        vpaidJavascriptInterface.addExpandChangeListener(this);
        vpaidJavascriptInterface.addSkippableStateChangeListener(this);
        vpaidJavascriptInterface.addHandshakeResultListener(this);
    }

    //--- VPAID Bridge Callbacks

    @Override
    public void onWrapperReady() {
        // The reply arrives in onHandshakeVersionResult, which completes preparation.
        vpaidWebView.getHandshakeVersion(SUPPORTED_VPAID_VERSION);
    }

    @Override
    public void onAdLoaded() {
        // LOADED is the only state from which startAd is forwarded.
        changeState(VpaidPlayerState.LOADED);
    }

    @Override
    public void onAdInited() {
        // not in use
    }

    @Override
    public void onAdStarted(long playheadPosition, long duration) {
        // PLAYING re-enables creative methods after LOADED; onAdVideoStart may set the same state
        // again without a second notification.
        changeState(VpaidPlayerState.PLAYING);
    }

    @Override
    public void onAdUserClose(long adPlayhead, long adDuration) {
        // User close and stop both end in STOPPED, which the validator does not block for creative
        // methods.
        changeState(VpaidPlayerState.STOPPED);
    }

    @Override
    public void onAdSkipped(long adPlayhead, long adDuration) {
        changeState(VpaidPlayerState.SKIPPED);
    }

    @Override
    public void onAdStopped(long adPlayhead, long adDuration) {
        changeState(VpaidPlayerState.STOPPED);
    }

    @Override
    public void onAdLinearChange(boolean adLinear) {
        // Only a switch to linear changes the state; LINEAR_CHANGE blocks creative methods until
        // another callback moves the state on.
        if (adLinear) {
            changeState(VpaidPlayerState.LINEAR_CHANGE);
        }
    }

    @Override
    public void onAdSkippableStateChange(boolean skippable) {
        this.skippable = skippable;
    }

    @Override
    public void initAd(@NonNull CreativeParams creativeParams) {
        // Forwarded only from READY; LOADING then blocks creative methods until onAdLoaded
        // arrives.
        if (stateValidator.isValidToCallInitAd(state)) {
            changeState(VpaidPlayerState.LOADING);
            vpaidWebView.initAd(creativeParams);
        }
    }

    @Override
    public void startAd() {
        // Forwarded only from LOADED; the state stays LOADED until onAdStarted or onAdVideoStart
        // reports PLAYING.
        if (stateValidator.isValidToCallStartAd(state)) {
            vpaidWebView.startAd();
        }
    }

    @Override
    public void stopAd() {
        // Passes in any state the validator does not exclude, for example LOADED, PLAYING or
        // STOPPED, and is silently dropped otherwise.
        if (stateValidator.isValidToCallCreativeMethods(state)) {
            vpaidWebView.stopAd();
        }
    }

    @Override
    public void pauseAd() {
        if (stateValidator.isValidToCallCreativeMethods(state)) {
            vpaidWebView.pauseAd();
        }
    }

    @Override
    public void resumeAd() {
        if (stateValidator.isValidToCallCreativeMethods(state)) {
            vpaidWebView.resumeAd();
        }
    }

    @Override
    public void resizeAd(int width, int height, @NonNull String viewMode) {
        if (stateValidator.isValidToCallCreativeMethods(state)) {
            vpaidWebView.resizeAd(width, height, viewMode);
        }
    }

    @Override
    public void expandAd() {
        if (stateValidator.isValidToCallCreativeMethods(state)) {
            vpaidWebView.expandAd();
        }
    }

    @Override
    public void collapseAd() {
        if (stateValidator.isValidToCallCreativeMethods(state)) {
            vpaidWebView.collapseAd();
        }
    }

    @Override
    public void skipAd() {
        // Requires both a permitting state and a skippable value of true from the last
        // onAdSkippableStateChange.
        if (stateValidator.isValidToCallCreativeMethods(state) && skippable) {
            vpaidWebView.skipAd();
        }
    }

    @Override
    public void setAdVolume(@FloatRange(from = 0.0, to = 1.0) float volume) {
        // The annotation documents a range of 0.0 to 1.0, but the value is forwarded unchanged.
        if (stateValidator.isValidToCallCreativeMethods(state)) {
            vpaidWebView.setAdVolume(volume);
        }
    }

    @Override
    public void onAdError(@Nullable String message) {
        // Also reached from onTimeout, so every timeout is logged here and ends in ERROR.
        VASTLog.e("VPAID error: " + message);
        changeState(VpaidPlayerState.ERROR);
    }

    @Override
    public void onAdClickThrough(@NonNull String url, @NonNull String id,
                                 boolean playerHandles, long adPlayhead, long adDuration) {
        // When the player must handle the click, the creative's url is used first, then the
        // Builder's clickThroughUrl, and with neither only a log line results; when playerHandles
        // is false nothing happens.
        if (playerHandles) {
            if (!TextUtils.isEmpty(url)) {
                tryOpenUrl(vpaidWebView.getContext(), url);
            } else if (!TextUtils.isEmpty(clickThroughUrl)) {
                tryOpenUrl(vpaidWebView.getContext(), clickThroughUrl);
            } else {
                VASTLog.e("VPAID Ad provides no url to handle");
            }
        }
    }

    @Override
    public void onAdExpandedChange(boolean isExpanded) {
        // not in use
    }

    @Override
    public void onAdVideoStart(long adPlayhead, long adDuration) {
        // Shares PLAYING with onAdStarted; because changeState drops equal states, getting both
        // callbacks notifies the listener once.
        changeState(VpaidPlayerState.PLAYING);
    }

    @Override
    public void onAdVideoFirstQuartile(long adPlayhead, long adDuration) {
        // not in use
    }

    @Override
    public void onAdVideoMidpoint(long adPlayhead, long adDuration) {
        // not in use
    }

    @Override
    public void onAdVideoThirdQuartile(long adPlayhead, long adDuration) {
        // not in use
    }

    @Override
    public void onAdVideoComplete(long adPlayhead, long adDuration) {
        // COMPLETED is not excluded by the validator, so creative methods are still forwarded
        // afterwards.
        changeState(VpaidPlayerState.COMPLETED);
    }

    //--- OnPageFinishedListener
    @Override
    public void onPageFinished() {
        // Removes itself after initializing the wrapper, so only the first page-finished event
        // triggers wrapper init.
        vpaidWebView.initVpaidWrapper();
        vpaidWebView.setOnPageFinishedListener(null);
    }

    private void notifyStateChange(@VpaidPlayerState int state) {
        if (stateListener != null) {
            stateListener.onStateChange(state);
        }
    }

    private void changeState(@VpaidPlayerState int newState) {
        // Equal states are dropped, so the listener sees each transition once; for example,
        // PLAYING followed by PLAYING notifies only once.
        if (newState != state) {
            state = newState;
            notifyStateChange(state);
        }
    }

    @Override
    public void onTimeout(@ExpectedVpaidResponse int responseCode) {
        // Each expected response gets its own message, and every branch goes through onAdError and
        // therefore into ERROR.
        switch (responseCode) {
            case ExpectedVpaidResponse.HANDSHAKE:
                onAdError("Handshake request timeout");
                break;
            case ExpectedVpaidResponse.READY:
                onAdError("initAdWrapper() request timeout");
                break;
            case ExpectedVpaidResponse.LOADED:
                onAdError("initAd() request timeout");
                break;
            case ExpectedVpaidResponse.STARTED:
                onAdError("startAd() request timeout");
                break;
            case ExpectedVpaidResponse.STOPPED:
                onAdError("stopAd() request timeout");
                break;
            case ExpectedVpaidResponse.LINEAR_CHANGE:
                onAdError("Linear change request timeout");
                break;
            default:
                onAdError("VPAID response timeout");
        }
    }

    @Override
    public void onHandshakeVersionResult(@Nullable String version) {
        // Accepted only in PREPARING, so a late or repeated handshake, for example while LOADED,
        // cannot move the state back to READY.
        if (stateValidator.isValidToSetReady(state)) {
            changeState(VpaidPlayerState.READY);
        }
    }

    public void setContentView(@NonNull VpaidPlayerView vpaidPlayerView) {
        // The web view fills the player view; addView throws if the web view already has another
        // parent.
        vpaidPlayerView.addView(vpaidWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        // The listener is cleared first, so the DESTROYED transition is not reported to it.
        stateListener = null;
        changeState(VpaidPlayerState.DESTROYED);
        vpaidWebView.clear();
    }

    /**
     * Collects the parts of a VpaidPlayer; the click-through URL is optional and everything else
     * is required.
     */
    public static class Builder {

        @Nullable
        private VpaidWebView vpaidWebView;
        @Nullable
        private String vpaidPlayerHtml;
        @Nullable
        private VpaidPlayerStateValidator stateValidator;
        @Nullable
        private String clickThroughUrl;

        @NonNull
        public Builder setVpaidWebView(@Nullable VpaidWebView vpaidWebView) {
            this.vpaidWebView = vpaidWebView;
            return this;
        }

        @NonNull
        public Builder setVpaidPlayerHtml(@Nullable String vpaidPlayerHtml) {
            this.vpaidPlayerHtml = vpaidPlayerHtml;
            return this;
        }

        @NonNull
        public Builder setStateValidator(@Nullable VpaidPlayerStateValidator stateValidator) {
            this.stateValidator = stateValidator;
            return this;
        }

        @NonNull
        public Builder setClickThroughUrl(@Nullable String clickThroughUrl) {
            this.clickThroughUrl = clickThroughUrl;
            return this;
        }

        @Nullable
        public VpaidPlayer build() {
            // Returns null rather than throwing when the web view or validator is missing or the
            // HTML is null or empty.
            if (vpaidWebView == null || stateValidator == null || TextUtils.isEmpty(vpaidPlayerHtml)) {
                return null;
            }
            return new VpaidPlayer(stateValidator, vpaidWebView, vpaidPlayerHtml, clickThroughUrl);
        }
    }
}
