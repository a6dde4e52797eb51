/*
 * Builds an Android view that plays a VAST video inline. It picks a SurfaceView on API 24 and
 * later and a TextureView below that, and hands it to the supplied VastPlayer. The player reports
 * its state through the proceed overloads, which toggle the spinner and the button panel and
 * forward start, completion and error to an optional listener. Fullscreen goes through
 * FullscreenActivity and the FullscreenState singleton: entering stores the VAST model, pausing in
 * fullscreen stores an Out snapshot of the player, and resuming inline applies that snapshot once
 * and clears it. The Builder supplies a zero-position, muted PlaybackState when none is given.
 */
package com.belbelix.sdk.nativead.vast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belbelix.sdk.nativead.R;
import com.belbelix.sdk.nativead.listeners.NativeAdVastPlayerViewListener;
import com.belbelix.sdk.utils.ContextUtils;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.VastPlayerState;
import com.belbelix.sdk.vast.player.tracking.EventTracker;
import com.belbelix.sdk.vast.player.ui.ActivityLifecycleCallbacksAdapter;
import com.belbelix.sdk.vast.player.ui.BaseVastPlayerView;
import com.belbelix.sdk.vast.player.ui.FrameLayoutParams;
import com.belbelix.sdk.vast.player.ui.RelativeLayoutParams;

@SuppressLint("ViewConstructor")
public class NativeVastPlayerView extends BaseVastPlayerView<NativeAdVastPlayerViewListener>
        implements ButtonPanelView.OnReplayClickListener, ButtonPanelView.OnFullscreenClickListener,
                   ButtonPanelView.OnSoundClickListener, View.OnClickListener, FullscreenCallback {

    /**
     * Start position and volume, applied only when the player reports Prepared.
     */
    @NonNull
    private final PlaybackState playbackState;
    @NonNull
    private final View videoSurface;
    @NonNull
    private final FrameLayout container;
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final ButtonPanelView buttonPanelView;
    @Nullable
    private NativeAdVastPlayerViewListener listener;

    protected NativeVastPlayerView(@NonNull final Context context,
                                   @NonNull final VastModel vastModel,
                                   @NonNull final VastPlayer vastPlayer,
                                   @NonNull final EventTracker eventTracker,
                                   @NonNull final PlaybackState playbackState) {
        super(context, vastModel, vastPlayer, eventTracker);
        this.playbackState = playbackState;

        // API 24 (N) and later gets a SurfaceView and older versions a TextureView; the instanceof
        // branch below picks the matching player setter, so the two must stay in step.
        videoSurface = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                new SurfaceView(context) : new TextureView(context);
        videoSurface.setId(R.id.avo_nativead_vast_surface_view);
        if (videoSurface instanceof SurfaceView) {
            vastPlayer.setSurfaceView((SurfaceView) videoSurface);
        } else {
            vastPlayer.setTextureView((TextureView) videoSurface);
        }

        // The container holds both the video surface and the button panel, so
        // onAdjustVideoSurfaceSize resizes them together around the centre; the progress bar sits
        // outside it, centred on the whole view.
        container = new FrameLayout(context);
        addView(container, new RelativeLayoutParams()
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());
        container.addView(videoSurface, new FrameLayoutParams()
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.CENTER)
                .build());

        this.progressBar = new ProgressBar(context);
        progressBar.setId(R.id.avo_nativead_vast_progress_view);
        addView(progressBar, new RelativeLayoutParams()
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());

        this.buttonPanelView = new ButtonPanelView.Builder()
                .setFullscreenClickListener(this)
                .setReplayClickListener(this)
                .setSoundClickListener(this)
                .build(context);
        buttonPanelView.setId(R.id.avo_nativead_vast_button_panel_view);
        container.addView(buttonPanelView, new FrameLayoutParams()
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .build());
        // The panel starts hidden and only appears when the surface is tapped, which Prepared
        // enables by installing the click listener.
        buttonPanelView.setVisibility(INVISIBLE);
    }

    @Override
    public void setListener(@Nullable final NativeAdVastPlayerViewListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    protected Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        // A new callbacks object is returned on each call.
        return new LifecycleCallbacks();
    }

    /**
     * Volume is treated as on or off: only exactly 1F counts as sound on, so a volume of 0.5F
     * reports off.
     */
    private boolean isSoundOn() {
        return vastPlayer.getVolume() == 1F;
    }

    /**
     * Fullscreen is detected from the type of the hosting activity, so the same class serves both
     * the inline and the fullscreen screen.
     */
    private boolean isFullscreen() {
        Activity activity = ContextUtils.getActivity(getContext());
        return activity instanceof FullscreenActivity;
    }

    /**
     * Detaching the tap listener keeps the panel from being revealed while the video is still
     * loading.
     */
    @Override
    public void proceed(@NonNull VastPlayerState.Loading state) {
        progressBar.setVisibility(VISIBLE);
        buttonPanelView.hide();
        videoSurface.setOnClickListener(null);
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Prepared state) {
        // Seek and volume are applied before the base handling; with the Builder's default state
        // this seeks to 0 and mutes.
        vastPlayer.seekTo(playbackState.position);
        vastPlayer.setVolume(playbackState.volume);
        videoSurface.setOnClickListener(this);
        super.proceed(state);
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Playing state) {
        super.proceed(state);
        progressBar.setVisibility(GONE);
        // The panel's sound and fullscreen buttons are drawn from the player's current volume and
        // the hosting activity.
        buttonPanelView.playing(isSoundOn(), isFullscreen());
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Completed state) {
        super.proceed(state);
        // Only the sound state is passed here; the panel decides how to show the completed state,
        // such as offering replay.
        buttonPanelView.completed(isSoundOn());
        if (listener != null) {
            listener.onCompleted();
        }
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Error state) {
        super.proceed(state);
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    protected int getBaseWidth() {
        // In fullscreen the base class supplies the size; inline uses the surface's laid-out
        // width, which is 0 before the first layout pass.
        return isFullscreen() ? super.getBaseWidth() : videoSurface.getWidth();
    }

    @Override
    protected int getBaseHeight() {
        return isFullscreen() ? super.getBaseHeight() : videoSurface.getHeight();
    }

    @Override
    protected void onAdjustVideoSurfaceSize(int width, int height) {
        // Only the container is resized; the surface and the panel follow because both are
        // MATCH_PARENT inside it.
        container.setLayoutParams(new RelativeLayoutParams()
                .setHeight(height)
                .setWidth(width)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());
    }

    @Override
    public void onSoundOnClicked() {
        // The panel icon is refreshed from the volume the player reports back, not from the button
        // that was pressed.
        vastPlayer.setVolume(1F);
        buttonPanelView.adjustSoundButton(isSoundOn());
    }

    @Override
    public void onSoundOffClicked() {
        vastPlayer.setVolume(0F);
        buttonPanelView.adjustSoundButton(isSoundOn());
    }

    @Override
    public void onFullscreenOnClicked() {
        // Returns silently when there is no model or no hosting activity.
        final VastModel vastModel = getVastModel();
        if (vastModel == null) {
            return;
        }
        final Activity activity = ContextUtils.getActivity(getContext());
        if (activity == null) {
            return;
        }
        // The model is put into FullscreenState first, then FullscreenActivity starts with the
        // current position and volume and this view as its FullscreenCallback.
        FullscreenState.getInstance().setIn(new FullscreenState.In.Builder()
                .build(vastModel));
        FullscreenActivity.start(activity, vastPlayer.getCurrentPosition(),
                                 vastPlayer.getVolume(), this);
    }

    @Override
    public void onFullscreenOffClicked() {
        // Only acts when hosted in FullscreenActivity; finishing it returns to the inline screen,
        // whose resume handler applies the saved Out snapshot.
        if (!isFullscreen()) {
            return;
        }
        final Activity activity = ContextUtils.getActivity(getContext());
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    @Override
    public void onReplayClicked() {
        vastPlayer.replay();
    }

    @Override
    public void onClick(View v) {
        // Tapping the video surface reveals the button panel.
        buttonPanelView.show();
    }

    @Override
    public void onClick() {
        // These no-argument callbacks only relay to the listener when one is set.
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void onCompleted() {
        if (listener != null) {
            listener.onCompleted();
        }
    }

    @Override
    public void onStarted() {
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void onError() {
        if (listener != null) {
            listener.onError();
        }
    }


    /**
     * Each handler first checks isTargetActivity, so events from other activities in the app are
     * ignored.
     */
    private class LifecycleCallbacks extends ActivityLifecycleCallbacksAdapter {

        @Override
        public void onActivityResumed(@NonNull final Activity activity) {
            if (!isTargetActivity(activity)) {
                return;
            }
            // Inline resume applies the Out snapshot left by a fullscreen pause, then clears it so
            // a later resume does not seek back again; the player starts in every case.
            if (!isFullscreen()) {
                FullscreenState.Out out = FullscreenState.getInstance().getOut();
                if (out != null) {
                    vastPlayer.seekTo(out.position);
                    vastPlayer.setVolume(out.volume);
                    FullscreenState.getInstance().setOut(null);
                }
            }
            vastPlayer.start();
        }

        @Override
        public void onActivityPaused(@NonNull final Activity activity) {
            if (!isTargetActivity(activity)) {
                return;
            }
            // Pausing before building the snapshot means the saved position is the one where
            // playback stopped.
            vastPlayer.pause();
            if (isFullscreen()) {
                FullscreenState.getInstance().setOut(new FullscreenState.Out.Builder()
                        .build(vastPlayer));
            }
        }
    }

    public static class Builder extends BaseVastPlayerView.Builder<Builder, NativeVastPlayerView> {

        /**
         * Position 0 with volume 0F: the video starts at the beginning, muted.
         */
        @NonNull
        private static final PlaybackState DEFAULT_PLAYBACK_STATE = new PlaybackState(0L, 0F);

        @Nullable
        private PlaybackState playbackState;

        @NonNull
        public Builder setPlaybackState(@Nullable PlaybackState playbackState) {
            this.playbackState = playbackState;
            return self();
        }

        @NonNull
        @Override
        protected Builder self() {
            return this;
        }

        @Nullable
        @Override
        protected NativeVastPlayerView create(@NonNull final Context context,
                                              @NonNull final VastModel vastModel,
                                              @NonNull final VastPlayer vastPlayer,
                                              @NonNull final EventTracker eventTracker) {
            final NativeVastPlayerView view = new NativeVastPlayerView(context, vastModel,
                                                                       vastPlayer, eventTracker,
          playbackState == null ? DEFAULT_PLAYBACK_STATE : playbackState);
            view.setId(R.id.avo_nativead_vast_player_view);
            view.setBackgroundColor(Color.TRANSPARENT);
            return view;
        }
    }
}
