/*
 * Fires the VAST tracking URLs of one ad as the player reports its events. Each public event
 * method passes the playhead and duration to track. That picks the entries of the matching types
 * that are not yet tracked and whose isTriggered accepts the position. It fills in the content
 * playhead and asset URI macros and hits each URL on one shared background thread. An entry is
 * marked tracked on the calling thread before its request is queued, and a failed request is not
 * retried. The entries are the VastModel's own tracking objects, so the marks show on the model
 * too.
 */
package com.belbelix.sdk.vast.player.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.VastMacroUrl;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.domain.VastTrackingModel;
import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.vast.util.VastUrlConnection;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Fires the tracking URLs of a VAST ad as its events happen, with their macros filled in. A URL
 * fires once its offset is reached, and only once unless it is repeatable.
 */
public class EventTracker {

    /**
     * One worker thread shared by every tracker for the life of the class, so requests run one at
     * a time in the order they were fired.
     */
    @NonNull
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * The VastModel's own list in buildDefault; fire sets the tracked flag on these entries.
     */
    @NonNull
    private final List<VastTrackingModel> trackings;
    /**
     * Media URL passed to each fired URL's asset macro; null when the model has no media model.
     */
    @Nullable
    private final String assetUri;

    EventTracker(@NonNull List<VastTrackingModel> trackings, @Nullable String assetUri) {
        this.trackings = trackings;
        this.assetUri = assetUri;
    }

    @NonNull
    public static EventTracker buildDefault(@NonNull VastModel vastModel) {
        return new EventTracker(vastModel.trackings,
                vastModel.mediaModel == null ? null : vastModel.mediaModel.mediaUrl);
    }

    public void creativeView(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_EVENT_CREATIVE_VIEW);
    }

    public void close(long playhead, long duration) {
        // One call covers both the close and the linear close entries in a single pass over the
        // list.
        track(playhead, duration, VastTrackingModel.TYPE_EVENT_CLOSE, VastTrackingModel.TYPE_EVENT_CLOSE_LINEAR);
    }

    public void skip(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_EVENT_SKIP);
    }

    public void acceptInvitation(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_ACCEPT_INVITATION);
    }

    public void collapse(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_COLLAPSE);
    }

    public void pause(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_EVENT_PAUSE);
    }

    public void resume(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_EVENT_RESUME);
    }

    public void impression(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_VIDEO_IMPRESSION);
    }

    public void mute(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_MUTE);
    }

    public void unmute(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_UNMUTE);
    }

    public void click(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_VIDEO_CLICK);
    }

    public void start(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_EVENT_START);
    }

    public void firstQuartile(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_EVENT_FIRST_QUARTILE);
    }

    public void midPoint(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_EVENT_MID_POINT);
    }

    public void thirdQuartile(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_EVENT_THIRD_QUARTILE);
    }

    public void complete(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_EVENT_COMPLETE);
    }

    public void progress(long playhead, long duration) {
        track(playhead, duration, VastTrackingModel.TYPE_EVENT_PROGRESS);
    }

    /**
     * Fires the error URLs with the given VAST error code.
     */
    public void error(int vastErrorCode) {
        // Error entries skip the isTriggered check and get the error code macro instead of the
        // content playhead.
        for (VastTrackingModel tracking : trackings) {
            if (tracking.type == VastTrackingModel.TYPE_ERROR && !tracking.isTracked()) {
                fire(tracking, VastMacroUrl.from(tracking.url).withErrorCode(vastErrorCode));
            }
        }
    }

    /**
     * types is varargs so one event can match several tracking types, as close does with two.
     */
    private void track(long playhead, long duration, int... types) {
        for (VastTrackingModel tracking : trackings) {
            // Type match, then not yet tracked, then whether the playhead and duration reach the
            // entry's trigger; only entries passing all three fire.
            if (contains(types, tracking.type) && !tracking.isTracked() && tracking.isTriggered(playhead, duration)) {
                fire(tracking, VastMacroUrl.from(tracking.url).withContentPlayHead(playhead));
            }
        }
    }

    /**
     * Linear scan; callers pass one or two types.
     */
    private static boolean contains(@NonNull int[] types, int type) {
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private void fire(@NonNull VastTrackingModel tracking, @NonNull VastMacroUrl macroUrl) {
        // Set before the request is queued, so an event repeated before the request finishes sees
        // it in the isTracked check.
        tracking.tracked = true;
        // The final URL is built on the caller's thread; only the network hit runs on the
        // executor.
        final String url = macroUrl.withAssetUri(assetUri).apply();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Opening and closing the stream is the whole hit; no response body is read.
                    VastUrlConnection.openStream(url).close();
                } catch (IOException e) {
                    // An IOException is only logged at debug level; the entry stays marked and is
                    // not retried.
                    VASTLog.d("Failed to hit tracking endpoint <" + url + ">");
                }
            }
        });
    }
}
