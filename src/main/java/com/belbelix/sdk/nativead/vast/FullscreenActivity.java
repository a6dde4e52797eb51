/*
 * Plays a VAST ad full screen and relays its player events back to the caller. start subscribes a
 * VastEventReceiver callback that wraps the caller's FullscreenCallback, then launches the
 * activity with the current position and volume as extras. onCreate reads the VastModel from the
 * FullscreenState singleton's In, which must be set before launch, and builds a
 * NativeVastPlayerView that resumes from those extras. Player events leave through
 * VastEventReceiver.send*. A real close clears In and unsubscribes, while a configuration change
 * keeps both.
 */
package com.belbelix.sdk.nativead.vast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.nativead.listeners.NativeAdVastPlayerViewListener;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastEventReceiver;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.tracking.EventTracker;

public class FullscreenActivity extends Activity
        implements NativeAdVastPlayerViewListener {

    @NonNull
    private static final String EXTRA_POSITION_MILLIS = "com.belbelix.sdk.nativead.vast.extra.POSITION_MILLIS";

    @NonNull
    private static final String EXTRA_VOLUME = "com.belbelix.sdk.nativead.vast.extra.VOLUME";

    @Nullable
    private NativeVastPlayerView vastPlayerView;

    static void start(
            @NonNull Activity context,
            long mediaPlayerPositionMillis,
            float mediaPlayerVolume,
            @NonNull FullscreenCallback fullscreenCallback
    ) {
        // Subscribing before startActivity makes sure the callback is registered before the
        // activity can send any event.
        VastEventReceiver.subscribe(new VastEventReceiverCallback(fullscreenCallback));

        // SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
        // second one.
        Intent intent = new Intent(context, FullscreenActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_POSITION_MILLIS, mediaPlayerPositionMillis)
                .putExtra(EXTRA_VOLUME, mediaPlayerVolume);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        FullscreenState.In in = FullscreenState.getInstance().getIn();
        // Without In no content view is set, but onDestroy still runs its cleanup.
        if (in == null) {
            //we should not proceed
            finish();
            return;
        }

        VastModel vastModel = in.vastModel;
        Intent intent = getIntent();

        // Missing extras default to position 0 and volume 0.
        vastPlayerView = new NativeVastPlayerView.Builder()
                .setVastPlayer(VastPlayer.buildDefault(this))
                .setTracker(EventTracker.buildDefault(vastModel))
                .setVastModel(vastModel)
                .setPlaybackState(
                        new PlaybackState(
                                intent.getLongExtra(EXTRA_POSITION_MILLIS, 0),
                                intent.getFloatExtra(EXTRA_VOLUME, 0.f)
                        )
                )
                .build(this);

        if (vastPlayerView != null) {
            vastPlayerView.setListener(this);
            setContentView(vastPlayerView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player view is cleared on every destroy, including rotation; the next onCreate
        // builds a new one from the same intent extras.
        if (vastPlayerView != null) {
            vastPlayerView.clear();
            vastPlayerView.setListener(null);
        }

        if (isChangingConfigurations()) {
            // we are rotating and fullscreen should not be notified
            // that user closed fullscreen mode
            return;
        }

        // user closes fullscreen mode
        // fullscreen should be notified about that
        // let's clean everything
        FullscreenState.getInstance().setIn(null);
        VastEventReceiver.unsubscribe();
    }

    @Override
    public void onClick() {
        VastEventReceiver.sendClicked(this);
    }

    @Override
    public void onError() {
        VastEventReceiver.sendError(this);
    }

    @Override
    public void onCompleted() {
        VastEventReceiver.sendCompleted(this);
    }

    @Override
    public void onStarted() {
        VastEventReceiver.sendStarted(this);
    }

    private static class VastEventReceiverCallback implements VastEventReceiver.Callback {

        @NonNull
        private final FullscreenCallback callback;

        private VastEventReceiverCallback(@NonNull FullscreenCallback callback) {
            this.callback = callback;
        }

        @Override
        public void clicked() {
            callback.onClick();
        }

        @Override
        public void completed() {
            callback.onCompleted();
        }

        @Override
        public void started() {
            callback.onStarted();
        }

        /**
         * Close events are not forwarded because FullscreenCallback has no close method.
         */
        @Override
        public void closed() {
        }

        @Override
        public void error() {
            callback.onError();
        }

    }

}
