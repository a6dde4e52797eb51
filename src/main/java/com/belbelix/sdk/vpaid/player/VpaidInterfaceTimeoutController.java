/*
 * Arms one delayed message for each expected response and removes it when the bridge reports that
 * response. A caller invokes start with a response code after issuing a request, and subscribe
 * must have run so that bridge callbacks reach the matching removeMessages call. A message left in
 * the queue fires through TimeoutHandler to the TimeoutListener set via setListener. stop discards
 * every pending message on the shared handler.
 */
package com.belbelix.sdk.vpaid.player;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vpaid.VpaidJavascriptInterface;
import com.belbelix.sdk.vpaid.listeners.VpaidAdStateChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidBridgeCallbackListener;
import com.belbelix.sdk.vpaid.listeners.VpaidHandshakeResultListener;

/**
 * Listens to bridge callbacks and sends command messages with specified delay.
 * Allows to control if creative returned a specific message in defined timeout.
 */
public class VpaidInterfaceTimeoutController implements VpaidBridgeCallbackListener, VpaidAdStateChangeListener,
        VpaidHandshakeResultListener {

    @NonNull
    private final TimeoutHandler handler;

    /**
     * A value of zero or below disables timeouts entirely, because start then posts nothing.
     */
    private final long timeoutMillis;

    public VpaidInterfaceTimeoutController(@NonNull TimeoutHandler handler, long timeoutMillis) {
        this.handler = handler;
        this.timeoutMillis = timeoutMillis;
    }

    public void setListener(@Nullable TimeoutListener listener) {
        handler.setListener(listener);
    }

    /**
     * Registers for the three callback kinds that can cancel a timer; without this call every
     * started timer eventually fires.
     */
    public void subscribe(@NonNull VpaidJavascriptInterface vji) {
        vji.addBridgeCallbackListener(this);
        vji.addAdStateChangeListener(this);
        vji.addHandshakeResultListener(this);
    }

    public void start(@ExpectedVpaidResponse int responseType) {
        if (timeoutMillis > 0) {
            // The response code becomes msg.what, which is the value removeMessages later matches
            // and TimeoutHandler reports.
            final Message msg = handler.obtainMessage(responseType);
            handler.sendMessageDelayed(msg, timeoutMillis);
        }
    }

    public void stop() {
        // A null token removes every pending callback and message on this handler, not only the
        // ones posted by start.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAdLoaded() {
        // Only the code matching the arriving response is removed, so timers for other responses
        // keep running.
        handler.removeMessages(ExpectedVpaidResponse.LOADED);
    }

    @Override
    public void onAdInited() {
    }

    @Override
    public void onAdStarted(long playheadPosition, long duration) {
        handler.removeMessages(ExpectedVpaidResponse.STARTED);
    }

    @Override
    public void onAdUserClose(long adPlayhead, long adDuration) {

    }

    @Override
    public void onAdSkipped(long adPlayhead, long adDuration) {

    }

    @Override
    public void onAdStopped(long adPlayhead, long adDuration) {
        handler.removeMessages(ExpectedVpaidResponse.STOPPED);
    }

    @Override
    public void onAdLinearChange(boolean adLinear) {
        // A switch to linear arms a LINEAR_CHANGE timer, and a later switch back to nonlinear
        // cancels it.
        if (adLinear) {
            start(ExpectedVpaidResponse.LINEAR_CHANGE);
        } else {
            handler.removeMessages(ExpectedVpaidResponse.LINEAR_CHANGE);
        }
    }

    @Override
    public void onWrapperReady() {
        // The wrapper reporting ready cancels the READY timer.
        handler.removeMessages(ExpectedVpaidResponse.READY);
    }

    @Override
    public void onHandshakeVersionResult(@Nullable String version) {
        // Any handshake result cancels the timer, including a null version.
        handler.removeMessages(ExpectedVpaidResponse.HANDSHAKE);
    }
}
