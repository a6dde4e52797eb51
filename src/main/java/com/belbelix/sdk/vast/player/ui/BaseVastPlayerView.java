/*
 * Connects a VastPlayer to ad event tracking and to visibility-driven playback, inside a
 * RelativeLayout. On attach, the view registers activity lifecycle callbacks, subscribes itself to
 * the player's state, size and progress callbacks, and asks its UriExtractor for the media Uri,
 * which onUriReady hands to the player. When the player reaches the Prepared state, a
 * ViewVisibilityTracker is created whose visible and invisible events start and pause the player;
 * host activity pause and resume stop and resume that tracker. On detach, the callbacks are
 * unregistered, the tracker is destroyed and the player is released. Subclasses size the video
 * surface in onAdjustVideoSurfaceSize and are created through Builder.
 */
package com.belbelix.sdk.vast.player.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belbelix.sdk.mediation.HierarchyVisibilityChecker;
import com.belbelix.sdk.mediation.ViewVisibilityTracker;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.mediation.VisibilityOptions;
import com.belbelix.sdk.utils.ContextUtils;
import com.belbelix.sdk.vast.domain.VastError;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.VastPlayerState;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.vast.player.tracking.EventTracker;

/**
 * Base class for VAST Player View
 */
public abstract class BaseVastPlayerView<T> extends RelativeLayout implements VideoPlayerViewProxy<T>,
        VastPlayer.StateChangeListener, VastPlayer.VideoSizeChangeListener, VastPlayer.VideoProgressChangeListener,
        ViewVisibilityTracker.Listener, UriExtractor.Listener {

    /**
     * Both visibility constants are shared by every instance and are passed to
     * ViewVisibilityTracker.from each time the player reports Prepared.
     */
    @NonNull
    private final static VisibilityChecker VISIBILITY_CHECKER = new HierarchyVisibilityChecker();
    @NonNull
    private static final VisibilityOptions VISIBILITY_OPTIONS = new VisibilityOptions(50);

    /**
     * Receives every tracking event this class emits: progress, quartiles, impression, resume,
     * pause, complete and errors.
     */
    protected final EventTracker eventTracker;
    protected final VastPlayer vastPlayer;

    /**
     * Owns the VastModel for this view; getVastModel reads through it, and the extractor swaps in
     * a rebuilt model with a new cache status once background caching finishes.
     */
    @NonNull
    private final UriExtractor uriExtractor;

    /**
     * Null until the Prepared state, and null again after cleanVisibilityTracker, so every use
     * checks for null first.
     */
    @SuppressWarnings("all")
    @Nullable
    private ViewVisibilityTracker visibilityTracker;

    /**
     * Stored as height / width and left at 0 until the first size callback; while it is 0,
     * calculateVideoSurfaceSize does nothing.
     */
    private double videoAspectRatio;
    /**
     * Set only when the context resolves to an Activity; otherwise it stays null.
     */
    @Nullable
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    protected BaseVastPlayerView(@NonNull Context context,
                                 @NonNull VastModel vastModel,
                                 @NonNull VastPlayer vastPlayer,
                                 @NonNull EventTracker eventTracker) {
        super(context);
        this.eventTracker = eventTracker;
        this.vastPlayer = vastPlayer;
        // The extractor is only constructed here; the Uri lookup starts in onAttachedToWindow.
        this.uriExtractor = new UriExtractor(vastModel);
    }

    @CallSuper
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Player listeners are set before the Uri request. The extractor posts its result to the
        // main looper, so onUriReady runs only after this method has returned.
        registerActivityLifecycleCallbacks();

        vastPlayer.setStateChangeListener(this);
        vastPlayer.setVideoSizeChangeListener(this);
        vastPlayer.setProgressChangeListener(this);

        uriExtractor.setListener(this);
        uriExtractor.getUriAsync();
    }

    @CallSuper
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Callbacks are unregistered first, then clear destroys the visibility tracker and
        // releases the player.
        unregisterActivityLifecycleCallbacks();
        clear();
    }

    @Nullable
    protected VastModel getVastModel() {
        return uriExtractor.getVastModel();
    }

    /**
     * Video ready callback
     *
     * @param uri of a video that should be played
     */
    @Override
    public void onUriReady(@Nullable Uri uri) {
        // The uri is null when the model has no media or caching failed; it is passed to the
        // player unchanged.
        vastPlayer.setUri(uri);
    }

    @CallSuper
    @Override
    public void onVideoProgressChanged(long currentPosition, long duration) {
        // Skips negative positions and a zero duration, which also avoids dividing by zero below.
        if (currentPosition >= 0 && duration > 0) {
            // current quartile index (0..3)
            final float progress = (int) (4 * (currentPosition / (float) duration));

            // progress is sent on every tick. Quartile index example: position 7500 of 30000 gives
            // 4 * 0.25 = 1, so firstQuartile; 29000 of 30000 gives 3.86, truncated to 3, so
            // thirdQuartile; a position equal to the duration gives 4, so no quartile call. start
            // is invoked on every tick while the index is 0, and this method keeps no record of
            // what was already reported.
            eventTracker.progress(currentPosition, duration);

            if (progress == 0) {
                eventTracker.start(currentPosition, duration);
            } else if (progress == 1) {
                eventTracker.firstQuartile(currentPosition, duration);
            } else if (progress == 2) {
                eventTracker.midPoint(currentPosition, duration);
            } else if (progress == 3) {
                eventTracker.thirdQuartile(currentPosition, duration);
            }
        }
    }

    /**
     * Releases the visibility tracker and the player
     */
    @CallSuper
    @Override
    public void clear() {
        // The tracker is torn down before the player is released, so its visible and invisible
        // callbacks can no longer call start or pause.
        cleanVisibilityTracker();
        vastPlayer.release();
    }

    private void registerActivityLifecycleCallbacks() {
        final Activity activity = ContextUtils.getActivity(getContext());
        if (activity != null) {
            // Subclass callbacks from getLifecycleCallbacks are wrapped, so they receive every
            // activity's events while visibility handling stays limited to the target activity.
            lifecycleCallbacks = new DefaultActivityCallbacks(getLifecycleCallbacks());
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private void unregisterActivityLifecycleCallbacks() {
        // Re-resolves the activity from the context and removes the callbacks stored at attach
        // time.
        final Activity activity = ContextUtils.getActivity(getContext());
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Called if view is visible
     *
     * @param view which should be visible that it was a trigger
     */
    @Override
    public void onViewVisible(@NonNull View view) {
        // Reached through the listener that proceed(Prepared) installs on the visibility tracker.
        vastPlayer.start();
    }

    /**
     * Called if view is invisible
     *
     * @param view which should be hidden that it was a trigger
     */
    @Override
    public void onViewInvisible(@NonNull View view) {
        vastPlayer.pause();
    }

    /**
     * Video size change callback used in order to calculate the size of the surface view
     *
     * @param width  of a video that should be played
     * @param height of a video that should be played
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Example: a 1920x1080 video gives 1080 / 1920 = 0.5625.
        videoAspectRatio = height / (double) width;
        calculateVideoSurfaceSize();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the surface with the new display metrics, for example after a rotation.
        calculateVideoSurfaceSize();
    }

    private void calculateVideoSurfaceSize() {
        if (videoAspectRatio <= 0.0f) {
            return;
        }

        // Fits to width first, then to height if the result is too tall. Portrait base 1080x1920
        // with ratio 0.5625 gives 1080x607. Landscape base 1920x1080 with ratio 0.75 gives height
        // 1440, which is at least 1080, so the size becomes height 1080 and width 1080 / 0.75 =
        // 1440.
        final int baseWidth = getBaseWidth();
        final int baseHeight = getBaseHeight();
        int videoW, videoH;
        videoW = baseWidth;
        videoH = (int) (videoW * videoAspectRatio);
        // check if is better to fit by height
        if (videoH >= baseHeight) {
            videoH = baseHeight;
            videoW = (int) (videoH / videoAspectRatio);
        }

        onAdjustVideoSurfaceSize(videoW, videoH);
    }

    @Px
    protected int getBaseWidth() {
        // Defaults to the full display size in pixels, not this view's measured size; subclasses
        // can override both base dimensions.
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Px
    protected int getBaseHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Loading loading) {
        // no default implementation
    }

    @CallSuper
    @Override
    public void proceed(@NonNull final VastPlayerState.Prepared prepared) {
        // A player duration that differs from the expected one by 1000 ms or more is reported. For
        // example, 30000 against 28900 differs by 1100 and is reported; 30000 against 29500 is
        // not.
        final VastModel vastModel = getVastModel();
        if (vastModel != null && vastModel.mediaModel != null) {
            if (Math.abs(vastPlayer.getDuration() - vastModel.mediaModel.expectedDurationMillis) >= 1000) {
                // Validation for the duration of the video should be send as `error`
                eventTracker.error(VastError.EXPECT_DIFFERENT_DURATION_ERROR);
            }
        }

        // Any earlier tracker is destroyed first, so only one tracker drives start and pause. If
        // from returns null, playback is never started by visibility.
        cleanVisibilityTracker();
        visibilityTracker = ViewVisibilityTracker.from(this, VISIBILITY_OPTIONS, VISIBILITY_CHECKER);
        if (visibilityTracker == null) {
            return;
        }
        visibilityTracker.setListener(new VisibilityTrackerListenerDecorator(this));
    }

    @CallSuper
    @Override
    public void proceed(@NonNull VastPlayerState.Playing playing) {
        // The resuming flag separates a resume after a pause from the first play, which counts as
        // the impression.
        if (playing.resuming) {
            eventTracker.resume(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
        } else {
            eventTracker.impression(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
        }
    }

    @CallSuper
    @Override
    public void proceed(@NonNull VastPlayerState.Paused paused) {
        eventTracker.pause(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
    }

    @CallSuper
    @Override
    public void proceed(@NonNull VastPlayerState.Completed completed) {
        eventTracker.complete(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
    }

    @CallSuper
    @Override
    public void proceed(@NonNull VastPlayerState.Error error) {
        // The same fixed code is reported for every Error state, whatever the state holds.
        eventTracker.error(100);
    }

    private void cleanVisibilityTracker() {
        // Guarded by the null check, so repeated calls from clear and proceed(Prepared) are
        // harmless.
        if (visibilityTracker != null) {
            visibilityTracker.destroy();
            visibilityTracker.setListener(null);
            visibilityTracker = null;
        }
    }

    @Override
    public final ViewGroup getPlayerView() {
        // The view itself is the container the player renders into.
        return this;
    }

    /**
     * Template method for Activity lifecycle implementation
     */
    protected boolean isTargetActivity(@NonNull Activity activity) {
        // By default the target is the activity resolved from this view's context; override to
        // change which activity's pause and resume affect the tracker.
        return activity == ContextUtils.getActivity(getContext());
    }

    /**
     * Template method for Activity lifecycle implementation
     */
    @Nullable
    protected Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        // Null means there are no extra callbacks; DefaultActivityCallbacks checks for null before
        // delegating.
        return null;
    }

    /**
     * Should be implemented for special processing of the video size
     *
     * @param width  of a video
     * @param height of a video
     */
    protected abstract void onAdjustVideoSurfaceSize(int width, int height);

    /**
     * Default implementation of ActivityLifecycleCallbacks
     * delegates functionality of Visibility tracker to the {@link BaseVastPlayerView}
     */
    private class DefaultActivityCallbacks extends ActivityLifecycleCallbacksAdapter {
        /**
         * Receives the events of every activity in the application, before the target-activity
         * check is applied.
         */
        @Nullable
        private final Application.ActivityLifecycleCallbacks decorated;

        private DefaultActivityCallbacks(@Nullable Application.ActivityLifecycleCallbacks decorated) {
            this.decorated = decorated;
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (decorated != null) {
                decorated.onActivityResumed(activity);
            }

            if (!isTargetActivity(activity)) {
                return;
            }

            if (visibilityTracker != null) {
                // Visibility tracking restarts when the host activity resumes.
                visibilityTracker.resume();
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            if (decorated != null) {
                decorated.onActivityPaused(activity);
            }

            if (!isTargetActivity(activity)) {
                return;
            }

            if (visibilityTracker != null) {
                // Tracking halts while the host activity is paused; the player itself is not
                // paused here.
                visibilityTracker.stop();
            }
        }
    }

    /**
     * Builder pattern used for creation new instances of BaseVastPlayerView
     */
    public static abstract class Builder<T extends Builder<T, R>, R extends BaseVastPlayerView> {
        /**
         * All three builder fields are required; build returns null if any is missing.
         */
        @Nullable
        private VastModel vastModel;
        @Nullable
        private VastPlayer vastPlayer;
        @Nullable
        private EventTracker eventTracker;

        protected Builder() {
        }

        @NonNull
        public T setVastModel(@Nullable VastModel val) {
            vastModel = val;
            // self returns the concrete builder type, so chained setters keep the subclass type.
            return self();
        }

        @NonNull
        public T setVastPlayer(@Nullable VastPlayer val) {
            vastPlayer = val;
            return self();
        }

        @NonNull
        public T setTracker(@Nullable EventTracker val) {
            eventTracker = val;
            return self();
        }

        @Nullable
        public R build(@NonNull Context context) {
            // Missing inputs give null rather than an exception; callers must check the result.
            if (vastModel == null || vastPlayer == null || eventTracker == null) {
                return null;
            }

            // A model without media is rejected, because the Uri lookup and the duration check
            // both read mediaModel.
            if (vastModel.mediaModel == null) {
                return null;
            }

            // The subclass factory may itself return null.
            return create(context, vastModel, vastPlayer, eventTracker);
        }

        @Nullable
        protected abstract R create(@NonNull Context context,
                                    @NonNull VastModel vastModel,
                                    @NonNull VastPlayer vastPlayer,
                                    @NonNull EventTracker eventTracker);

        @NonNull
        protected abstract T self();
    }
}
