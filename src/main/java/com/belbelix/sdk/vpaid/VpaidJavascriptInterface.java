package com.belbelix.sdk.vpaid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.vpaid.listeners.VpaidAcceptInvitationListener;
import com.belbelix.sdk.vpaid.listeners.VpaidAdSizeChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidAdStateChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidBridgeCallbackListener;
import com.belbelix.sdk.vpaid.listeners.VpaidCallbackHandler;
import com.belbelix.sdk.vpaid.listeners.VpaidCallbackResultListener;
import com.belbelix.sdk.vpaid.listeners.VpaidClickListener;
import com.belbelix.sdk.vpaid.listeners.VpaidDurationChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidErrorListener;
import com.belbelix.sdk.vpaid.listeners.VpaidExpandChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidHandshakeResultListener;
import com.belbelix.sdk.vpaid.listeners.VpaidImpressionListener;
import com.belbelix.sdk.vpaid.listeners.VpaidInteractionListener;
import com.belbelix.sdk.vpaid.listeners.VpaidPauseListener;
import com.belbelix.sdk.vpaid.listeners.VpaidPlayingListener;
import com.belbelix.sdk.vpaid.listeners.VpaidRemainingTimeChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidSkippableStateChangeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidUserMinimizeListener;
import com.belbelix.sdk.vpaid.listeners.VpaidVideoPlaybackListener;
import com.belbelix.sdk.vpaid.listeners.VpaidVolumeChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is used to communicate events from JavaScript to java
 */
@SuppressWarnings("unused")     // warnings suppressed because the class is used by JavaScript
public class VpaidJavascriptInterface implements VpaidCallbackHandler,
        VpaidCallbackResultListener,
        VpaidBridgeCallbackListener,
        VpaidHandshakeResultListener {

    @NonNull
    private final List<Set<?>> listenersStock = new ArrayList<Set<?>>(20);

    @NonNull
    private final Set<VpaidCallbackResultListener> resultCallbackHandlers = newConcurrentSet();

    @NonNull
    private final Set<VpaidBridgeCallbackListener> bridgeCallbackListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidAdStateChangeListener> adStateChangeListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidErrorListener> errorListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidClickListener> clickListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidExpandChangeListener> expandChangeListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidVideoPlaybackListener> videoPlaybackListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidSkippableStateChangeListener> skippableStateChangeListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidVolumeChangeListener> volumeChangeListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidAcceptInvitationListener> acceptInvintationListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidUserMinimizeListener> userMinimizeListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidDurationChangeListener> durationChangeListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidRemainingTimeChangeListener> remainingTimeChangeListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidAdSizeChangeListener> adSizeChangeListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidPauseListener> pauseListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidPlayingListener> playingListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidImpressionListener> impressionListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidInteractionListener> interactionListeners = newConcurrentSet();

    @NonNull
    private final Set<VpaidHandshakeResultListener> handshakeResultListeners = newConcurrentSet();

    /**
     * Creates new set and saves it to local collection to be used
     * for clearing all listener sets at once.
     *
     * @param <T> type of the set items
     * @return new set.
     */
    @NonNull
    private <T extends Object> Set<T> newConcurrentSet() {
        Set<T> set = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>(0));
        listenersStock.add(set);
        return set;
    }

    /**
     * @param vpaidWrapperCallbackListener Add a listener for vpaid wrapper callback
     */
    public void addBridgeCallbackListener(@NonNull VpaidBridgeCallbackListener vpaidWrapperCallbackListener) {
        bridgeCallbackListeners.add(vpaidWrapperCallbackListener);
    }

    /**
     * @param vpaidAdStateChangeListener Add a listener for various internal VPAID state changes
     */
    public void addAdStateChangeListener(@NonNull VpaidAdStateChangeListener vpaidAdStateChangeListener) {
        adStateChangeListeners.add(vpaidAdStateChangeListener);
    }

    /**
     * @param vpaidErrorListener Add a listener for VPAID errors
     */
    public void addErrorListener(@NonNull VpaidErrorListener vpaidErrorListener) {
        errorListeners.add(vpaidErrorListener);
    }

    /**
     * @param vpaidClickListener Add a listener for VPAID click events
     */
    public void addClickListener(@NonNull VpaidClickListener vpaidClickListener) {
        clickListeners.add(vpaidClickListener);
    }

    /**
     * @param vpaidExpandChangeListener Add a listener for VPAID user expand events
     */
    public void addExpandChangeListener(@NonNull VpaidExpandChangeListener vpaidExpandChangeListener) {
        expandChangeListeners.add(vpaidExpandChangeListener);
    }

    /**
     * @param vpaidVideoPlaybackListener Add a listener for VPAID playback events
     */
    public void addVideoPlaybackListener(@NonNull VpaidVideoPlaybackListener vpaidVideoPlaybackListener) {
        videoPlaybackListeners.add(vpaidVideoPlaybackListener);
    }

    /**
     * @param vpaidSkippableStateChangeListener Add a listener for VPAID skippable state events
     */
    public void addSkippableStateChangeListener(@NonNull VpaidSkippableStateChangeListener vpaidSkippableStateChangeListener) {
        skippableStateChangeListeners.add(vpaidSkippableStateChangeListener);
    }

    /**
     * @param vpaidVolumeChangeListener Add a listener for VPAID user volume change events
     */
    public void addVolumeChangeListener(@NonNull VpaidVolumeChangeListener vpaidVolumeChangeListener) {
        volumeChangeListeners.add(vpaidVolumeChangeListener);
    }

    /**
     * @param vpaidAcceptInvitationListener Add a listener for VPAID user invitation acceptance events
     */
    public void addAcceptInvitationListener(@NonNull VpaidAcceptInvitationListener vpaidAcceptInvitationListener) {
        acceptInvintationListeners.add(vpaidAcceptInvitationListener);
    }

    /**
     * @param vpaidUserMinimizeListener Add a listener for VPAID user minimize event
     */
    public void addUserMinimizeListener(@NonNull VpaidUserMinimizeListener vpaidUserMinimizeListener) {
        userMinimizeListeners.add(vpaidUserMinimizeListener);
    }

    /**
     * @param vpaidDurationChangeListener Add a listener for VPAID duration change
     */
    public void addDurationChangeListener(@NonNull VpaidDurationChangeListener vpaidDurationChangeListener) {
        durationChangeListeners.add(vpaidDurationChangeListener);
    }

    /**
     * @param vpaidRemainingTimeChangeListener Add a listener for VPAID remaining time changes
     */
    public void addRemainingTimeChangeListener(@NonNull VpaidRemainingTimeChangeListener vpaidRemainingTimeChangeListener) {
        remainingTimeChangeListeners.add(vpaidRemainingTimeChangeListener);
    }

    /**
     * @param vpaidAdSizeChangeListener Add a listener for VPAID ad size events
     */
    public void addAdSizeChangeListener(@NonNull VpaidAdSizeChangeListener vpaidAdSizeChangeListener) {
        adSizeChangeListeners.add(vpaidAdSizeChangeListener);
    }

    /**
     * @param vpaidPauseListener Add a listener for VPAID pause events
     */
    public void addPauseListener(@NonNull VpaidPauseListener vpaidPauseListener) {
        pauseListeners.add(vpaidPauseListener);
    }

    /**
     * @param vpaidPlayingListener Add a listener for VPAID playing (resume) events
     */
    public void addPlayingListener(@NonNull VpaidPlayingListener vpaidPlayingListener) {
        playingListeners.add(vpaidPlayingListener);
    }

    /**
     * @param vpaidImpressionListener Add a listener for VPAID load/impression events
     */
    public void addImpressionListener(@NonNull VpaidImpressionListener vpaidImpressionListener) {
        impressionListeners.add(vpaidImpressionListener);
    }

    /**
     * @param vpaidInteractionListener Add a listener for VPAID interaction events
     */
    public void addInteractionListener(@NonNull VpaidInteractionListener vpaidInteractionListener) {
        interactionListeners.add(vpaidInteractionListener);
    }

    /**
     * @param vpaidHandshakeResultListener Add a listener for VPAID handshake version result
     */
    public void addHandshakeResultListener(@NonNull VpaidHandshakeResultListener vpaidHandshakeResultListener) {
        handshakeResultListeners.add(vpaidHandshakeResultListener);
    }

    /**
     * @param vpaidCallbackResultListener Add a listener for VPAID callback result
     */
    public void addCallbackResultListener(@NonNull VpaidCallbackResultListener vpaidCallbackResultListener) {
        resultCallbackHandlers.add(vpaidCallbackResultListener);
    }

    /**
     * @param vpaidWrapperCallbackListener Removes an existing listener for vpaid wrapper callback events
     */
    public void removeBridgeCallbackListener(@NonNull VpaidBridgeCallbackListener vpaidWrapperCallbackListener) {
        bridgeCallbackListeners.remove(vpaidWrapperCallbackListener);
    }

    /**
     * @param vpaidAdStateChangeListener Remove an existing listener for various internal VPAID state changes
     */
    public void removeAdStateChangeListener(@NonNull VpaidAdStateChangeListener vpaidAdStateChangeListener) {
        adStateChangeListeners.remove(vpaidAdStateChangeListener);
    }

    /**
     * @param vpaidErrorListener Removes an existing listener for VPAID errors
     */
    public void removeErrorListener(@NonNull VpaidErrorListener vpaidErrorListener) {
        errorListeners.remove(vpaidErrorListener);
    }

    /**
     * @param vpaidClickListener removes an existing listener for VPAID click events
     */
    public void removeClickListener(@NonNull VpaidClickListener vpaidClickListener) {
        clickListeners.remove(vpaidClickListener);
    }

    /**
     * @param vpaidExpandChangeListener Removes an existing listener for VPAID expand change events
     */
    public void removeExpandChangeListener(@NonNull VpaidExpandChangeListener vpaidExpandChangeListener) {
        expandChangeListeners.remove(vpaidExpandChangeListener);
    }

    /**
     * @param vpaidVideoPlaybackListener Removes an existing listener for VPAID playback events
     */
    public void removeVideoPlaybackListener(@NonNull VpaidVideoPlaybackListener vpaidVideoPlaybackListener) {
        videoPlaybackListeners.remove(vpaidVideoPlaybackListener);
    }

    /**
     * @param vpaidSkippableStateChangeListener Removes an existing listener for VPAID skippable change events
     */
    public void removeSkippableStateChangeListener(@NonNull VpaidSkippableStateChangeListener vpaidSkippableStateChangeListener) {
        skippableStateChangeListeners.remove(vpaidSkippableStateChangeListener);
    }

    /**
     * @param vpaidVolumeChangeListener Removes an existing listener for user volume events
     */
    public void removeVolumeChangeListener(@NonNull VpaidVolumeChangeListener vpaidVolumeChangeListener) {
        volumeChangeListeners.remove(vpaidVolumeChangeListener);
    }

    /**
     * @param vpaidAcceptInvitationListener Removes an existing listener for VPAID user invitation acceptance events
     */
    public void removeAcceptInvitationListener(@NonNull VpaidAcceptInvitationListener vpaidAcceptInvitationListener) {
        acceptInvintationListeners.remove(vpaidAcceptInvitationListener);
    }

    /**
     * @param vpaidUserMinimizeListener Removes an existing listner for VPAID user minimize event
     */
    public void removeUserMinimizeListener(@NonNull VpaidUserMinimizeListener vpaidUserMinimizeListener) {
        userMinimizeListeners.remove(vpaidUserMinimizeListener);
    }

    /**
     * @param vpaidDurationChangeListener Removes an existing listener for VPAID duration change
     */
    public void removeDurationChangeListener(@NonNull VpaidDurationChangeListener vpaidDurationChangeListener) {
        durationChangeListeners.remove(vpaidDurationChangeListener);
    }

    /**
     * @param vpaidRemainingTimeChangeListener Removes an existing listener for VPAID remaining time changes
     */
    public void removeRemainingTimeChangeListener(@NonNull VpaidRemainingTimeChangeListener vpaidRemainingTimeChangeListener) {
        remainingTimeChangeListeners.remove(vpaidRemainingTimeChangeListener);
    }

    /**
     * @param vpaidAdSizeChangeListener Removes an existing listener for VPAID ad size changes
     */
    public void removeAdSizeChangeListener(@NonNull VpaidAdSizeChangeListener vpaidAdSizeChangeListener) {
        adSizeChangeListeners.remove(vpaidAdSizeChangeListener);
    }

    /**
     * @param vpaidPauseListener Removes an existing listener for VPAID pause events
     */
    public void removePauseListener(@NonNull VpaidPauseListener vpaidPauseListener) {
        pauseListeners.remove(vpaidPauseListener);
    }

    /**
     * @param vpaidPlayingListener Removes an existing listener for VPAID playing (resume) events
     */
    public void removePlayingListener(@NonNull VpaidPlayingListener vpaidPlayingListener) {
        playingListeners.remove(vpaidPlayingListener);
    }

    /**
     * @param vpaidImpressionListener Removes an existing listener for VPAID load/impression events
     */
    public void removeImpressionListener(@NonNull VpaidImpressionListener vpaidImpressionListener) {
        impressionListeners.remove(vpaidImpressionListener);
    }

    /**
     * @param vpaidInteractionListener Removes an existing listener for VPAID interaction events
     */
    public void removeInteractionListener(@NonNull VpaidInteractionListener vpaidInteractionListener) {
        interactionListeners.remove(vpaidInteractionListener);
    }

    /**
     * @param vpaidCallbackResultListener Removes an existing listener for VPAID callback result events
     */
    public void removeCallbackResultListener(@NonNull VpaidCallbackResultListener vpaidCallbackResultListener) {
        resultCallbackHandlers.remove(vpaidCallbackResultListener);
    }

    /**
     * @param vpaidHandshakeResultListener Remove versionHandshake result listener
     */
    public void removeHandshakeResultListener(@NonNull VpaidHandshakeResultListener vpaidHandshakeResultListener) {
        handshakeResultListeners.remove(vpaidHandshakeResultListener);
    }

    /**
     * Removes all listeners that have been added.
     */
    public void clear() {
        for (Set<?> listeners : listenersStock) {
            listeners.clear();
        }
    }

    /**
     * A get version callback method
     *
     * @param version the version of the VPAID ad
     */
    @Override
    @JavascriptInterface
    public void onHandshakeVersionResult(@Nullable String version) {
        VASTLog.d("VPAID Interface: handshakeVersion(" + version + ")");
        for (VpaidHandshakeResultListener handshakeResultListener : handshakeResultListeners) {
            handshakeResultListener.onHandshakeVersionResult(version);
        }
    }

    /**
     * The VPAID wrapper has finished loading.
     */
    @Override
    @JavascriptInterface
    public void onWrapperReady() {
        VASTLog.d("VPAID Interface: onWrapperReady");
        for (VpaidBridgeCallbackListener bridgeCallbackListener : bridgeCallbackListeners) {
            bridgeCallbackListener.onWrapperReady();
        }
    }

    /**
     * A VPAID lifecycle event indicating that the VPAID has received a valid VAST document and understands that it is running in VPAID.
     */
    @Override
    @JavascriptInterface
    public void onAdInited() {
        VASTLog.d("VPAID Interface: onAdInited");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdInited();
        }
    }

    /**
     * A VPAID lifecycle event indicating that the creative has finished loading, and
     * haven't received play head yet.
     */
    @Override
    @JavascriptInterface
    public void onAdLoaded() {
        VASTLog.d("VPAID Interface: onAdLoaded");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdLoaded();
        }
    }

    /**
     * A VPAID lifecycle event indicating that the creative has begun playback and should be visible.
     */
    @Override
    @JavascriptInterface
    public void onAdStarted(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdStarted");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdStarted(playhead, duration);
        }
    }

    /**
     * A VPAID lifecycle event indicating that the user has closed the creative.
     */
    @Override
    @JavascriptInterface
    public void onAdUserClose(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdUserClose");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdUserClose(playhead, duration);
        }
    }

    /**
     * A VPAID lifecycle event indicating that the creative has been skipped.
     */
    @Override
    @JavascriptInterface
    public void onAdSkipped(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdSkipped");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdSkipped(playhead, duration);
        }
    }

    /**
     * A VPAID lifecycle event indicating that the creative has stopped playback.
     */
    @Override
    @JavascriptInterface
    public void onAdStopped(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdStopped");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdStopped(playhead, duration);
        }
    }

    /**
     * This event indicates that the creative has experienced an error
     *
     * @param message A description of the error condition
     */
    @Override
    @JavascriptInterface
    public void onAdError(@Nullable String message) {
        VASTLog.d("VPAID Interface: onAdError" + message);
        for (VpaidErrorListener errorListener : errorListeners) {
            errorListener.onAdError(message);
        }
    }

    /**
     * This event indicates that the user has clicked on the creative.
     *
     * @param url           The url of the click through
     * @param id            The identifier of the click through
     * @param playerHandles boolean flag indicating whether or not the player should handle the click through
     */
    @Override
    @JavascriptInterface
    public void onAdClickThrough(@NonNull String url, @NonNull String id, boolean playerHandles, long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdClickThrough(url: " + url + ", id:" + id + ", playerHandles: " + playerHandles);
        for (VpaidClickListener clickListener : clickListeners) {
            clickListener.onAdClickThrough(url, id, playerHandles, playhead, duration);
        }
    }

    /**
     * This event indicates that the user has accepted the creative's invitation.
     */
    @Override
    @JavascriptInterface
    public void onAdUserAcceptInvitation(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdUserAcceptInvitation");
        for (VpaidAcceptInvitationListener acceptInvitationListener : acceptInvintationListeners) {
            acceptInvitationListener.onAdUserAcceptInvitation(playhead, duration);
        }
    }

    /**
     * This event indicates that the user has clicked on a button that has been specified as a
     * minimize button on the creative.
     */
    @Override
    @JavascriptInterface
    public void onAdUserMinimize(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdUserMinimize");
        for (VpaidUserMinimizeListener userMinimizeListener : userMinimizeListeners) {
            userMinimizeListener.onAdUserMinimize(playhead, duration);
        }
    }

    /**
     * This event indicates that the skippable state for the creative has changed.
     *
     * @param isSkippable A boolean value indicating whether or not the creative is skippable
     */
    @Override
    @JavascriptInterface
    public void onAdSkippableStateChange(boolean isSkippable) {
        VASTLog.d("VPAID Interface: onAdSkippableStateChange");
        for (VpaidSkippableStateChangeListener skippableStateChangeListener : skippableStateChangeListeners) {
            skippableStateChangeListener.onAdSkippableStateChange(isSkippable);
        }
    }

    /**
     * This event indicates that the duration of the VPAID creative has changed.
     *
     * @param duration The new duration value
     */
    @Override
    @JavascriptInterface
    public void onAdDurationChange(long duration) {
        VASTLog.d("VPAID Interface: onAdDurationChange");
        for (VpaidDurationChangeListener durationChangeListener : durationChangeListeners) {
            durationChangeListener.onAdDurationChange(duration);
        }
    }

    /**
     * This event indicates that the remaining time of the VPAID creative has changed.
     *
     * @param remainingTime The new remaining time value
     */
    @Override
    @JavascriptInterface
    public void onAdRemainingTimeChange(long remainingTime) {
        VASTLog.d("VPAID Interface: onAdRemainingTimeChange");
        for (VpaidRemainingTimeChangeListener remainingTimeChangeListener : remainingTimeChangeListeners) {
            remainingTimeChangeListener.onAdRemainingTimeChange(remainingTime);
        }
    }

    /**
     * This event indicates that the volume of the VPAID creative has been changed.
     *
     * @param volume The new volume value
     */
    @Override
    @JavascriptInterface
    public void onAdVolumeChange(float volume, long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdVolumeChanged");
        for (VpaidVolumeChangeListener volumeChangeListener : volumeChangeListeners) {
            volumeChangeListener.onAdVolumeChange(volume, playhead, duration);
        }
    }

    /**
     * This event indicates that the expanded state of the ad has changed.
     */
    @Override
    @JavascriptInterface
    public void onAdExpandedChange(boolean expanded) {
        VASTLog.d("VPAID Interface: onAdExpandedChange");
        for (VpaidExpandChangeListener expandChangeListener : expandChangeListeners) {
            expandChangeListener.onAdExpandedChange(expanded);
        }
    }

    /**
     * This event indicates that the ad has a new dimension.
     *
     * @param width  The new width of the ad
     * @param height The new height of the ad
     */
    @Override
    @JavascriptInterface
    public void onAdSizeChange(int width, int height) {
        VASTLog.d("VPAID Interface: onAdSizeChange");
        for (VpaidAdSizeChangeListener adSizeChangeListener : adSizeChangeListeners) {
            adSizeChangeListener.onAdSizeChange(width, height);
        }
    }

    /**
     * This event indicates that the linear state of the ad has changed.
     *
     * @param isLinear the new linear state
     */
    @Override
    @JavascriptInterface
    public void onAdLinearChange(boolean isLinear) {
        VASTLog.d("VPAID Interface: onAdLinearChange");
        for (VpaidAdStateChangeListener adStateChangeListener : adStateChangeListeners) {
            adStateChangeListener.onAdLinearChange(isLinear);
        }
    }

    /**
     * This event indicates that the current state of the ad has been paused.
     */
    @Override
    @JavascriptInterface
    public void onAdPaused(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdPaused");
        for (VpaidPauseListener pauseListener : pauseListeners) {
            pauseListener.onAdPaused(playhead, duration);
        }
    }

    /**
     * This event indicates that the current ad been resumed after having been paused.
     */
    @Override
    @JavascriptInterface
    public void onAdPlaying(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdPlaying");
        for (VpaidPlayingListener playingListener : playingListeners) {
            playingListener.onAdPlaying(playhead, duration);
        }
    }

    /**
     * This event indicates that the vast impression tracking should fire.
     */
    @Override
    @JavascriptInterface
    public void onAdImpression(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdImpression");
        for (VpaidImpressionListener impressionListener : impressionListeners) {
            impressionListener.onAdImpression(playhead, duration);
        }
    }

    /**
     * This event indicates that vast user interaction tracking should fire.
     */
    @Override
    @JavascriptInterface
    public void onAdInteraction(@Nullable String interactionId) {
        VASTLog.d("VPAID Interface: onAdInteraction(id: " + interactionId + ")");
        for (VpaidInteractionListener interactionListener : interactionListeners) {
            interactionListener.onAdInteraction(interactionId);
        }
    }

    /**
     * This event indicates that the video of the creative has started.
     */
    @Override
    @JavascriptInterface
    public void onAdVideoStart(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdVideoStart");
        for (VpaidVideoPlaybackListener videoPlaybackListener : videoPlaybackListeners) {
            videoPlaybackListener.onAdVideoStart(playhead, duration);
        }
    }

    /**
     * This event indicates that the vast first quartile tracking should fire.
     */
    @Override
    @JavascriptInterface
    public void onAdVideoFirstQuartile(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdVideoFirstQuartile");
        for (VpaidVideoPlaybackListener videoPlaybackListener : videoPlaybackListeners) {
            videoPlaybackListener.onAdVideoFirstQuartile(playhead, duration);
        }
    }

    /**
     * This event indicates that the vast midpoint tracking should fire.
     */
    @Override
    @JavascriptInterface
    public void onAdVideoMidpoint(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdVideoMidpoint");
        for (VpaidVideoPlaybackListener videoPlaybackListener : videoPlaybackListeners) {
            videoPlaybackListener.onAdVideoMidpoint(playhead, duration);
        }
    }

    /**
     * This event indicates that the vast third quartile tracking should fire.
     */
    @Override
    @JavascriptInterface
    public void onAdVideoThirdQuartile(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdVideoThirdQuartile");
        for (VpaidVideoPlaybackListener videoPlaybackListener : videoPlaybackListeners) {
            videoPlaybackListener.onAdVideoThirdQuartile(playhead, duration);
        }
    }

    /**
     * This event indicates that the vast video complete tracking should fire.
     */
    @Override
    @JavascriptInterface
    public void onAdVideoComplete(long playhead, long duration) {
        VASTLog.d("VPAID Interface: onAdVideoComplete");
        for (VpaidVideoPlaybackListener videoPlaybackListener : videoPlaybackListeners) {
            videoPlaybackListener.onAdVideoComplete(playhead, duration);
        }
    }

    /**
     * Logs a message sent by the creative.
     */
    @JavascriptInterface
    public void onAdLog(@Nullable String logMessage) {
        VASTLog.d("VPAID Interface: onAdLog " + logMessage);
    }

    /**
     * Called when the ad wants to communicate it's expanded status. It is triggered by a call to `getAdExpanded`.
     *
     * @param expanded ad expanded status.
     */
    @Override
    @JavascriptInterface
    public void onGetAdExpandedResult(boolean expanded) {
        VASTLog.d("VPAID Interface: onGetAdExpandedResult: " + expanded);
        for (VpaidCallbackResultListener callbackResultListener : resultCallbackHandlers) {
            callbackResultListener.onGetAdExpandedResult(expanded);
        }
    }

    /**
     * Called when the ad wants to communicate it's skippable status. It is triggered by a call to `getAdSkippableState`.
     *  @param isSkippable ad skippable state.
     */
    @Override
    @JavascriptInterface
    public void onGetAdSkippableStateResult(boolean isSkippable) {
        VASTLog.d("VPAID Interface: onGetAdSkippableStateResult: " + isSkippable);
        for (VpaidCallbackResultListener callbackResultListener : resultCallbackHandlers) {
            callbackResultListener.onGetAdSkippableStateResult(isSkippable);
        }
    }

    /**
     * Called when the ad wants to communicate it's duration. It is triggered by a call to `getAdDuration`.
     *
     * @param duration ad duration.
     */
    @Override
    @JavascriptInterface
    public void onGetAdDurationResult(long duration) {
        VASTLog.d("VPAID Interface: onGetAdDurationResult: " + duration);
        for (VpaidCallbackResultListener callbackResultListener : resultCallbackHandlers) {
            callbackResultListener.onGetAdDurationResult(duration);
        }
    }

    /**
     * Called when the ad wants to communicate it's remaining time. It is triggered by a call to `getAdRemainingTime`.
     *
     * @param remainingTime ad remaining time.
     */
    @Override
    @JavascriptInterface
    public void onGetAdRemainingTimeResult(long remainingTime) {
        VASTLog.d("VPAID Interface: onGetAdRemainingTimeResult: " + remainingTime);
        for (VpaidCallbackResultListener callbackResultListener : resultCallbackHandlers) {
            callbackResultListener.onGetAdRemainingTimeResult(remainingTime);
        }
    }

    /**
     * Called when the ad wants to communicate it's volume. It is triggered by a call to `getAdVolume`.
     *
     * @param volume volume value.
     */
    @Override
    @JavascriptInterface
    public void onGetAdVolumeResult(float volume) {
        for (VpaidCallbackResultListener callbackResultListener : resultCallbackHandlers) {
            callbackResultListener.onGetAdVolumeResult(volume);
        }
    }

    /**
     * Called when the ad wants to communicate it's linear status. It is triggered by a call to `getAdLinear`.
     *
     * @param adLinear linear status.
     */
    @Override
    @JavascriptInterface
    public void onGetAdLinearResult(boolean adLinear) {
        for (VpaidCallbackResultListener callbackResultListener : resultCallbackHandlers) {
            callbackResultListener.onGetAdLinearResult(adLinear);
        }
    }
}
