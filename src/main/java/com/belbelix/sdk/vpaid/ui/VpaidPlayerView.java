/*
 * Hosts a VPAID ad inside a FrameLayout and drives its player through a fixed sequence. Attaching
 * to a window registers lifecycle callbacks, subscribes the event tracker, starts visibility
 * tracking and prepares the player with the JavaScript interface. The player reports back through
 * onStateChange: READY leads to initAd, LOADED leads to startAd and hides the progress bar, and
 * end states go to the listener. Visibility changes and activity pause or resume pause and resume
 * the ad. Detaching runs clear(), which releases everything, and a later reattach only reports an
 * error.
 */
package com.belbelix.sdk.vpaid.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.belbelix.sdk.mediation.HierarchyVisibilityChecker;
import com.belbelix.sdk.mediation.ViewVisibilityTracker;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.mediation.VisibilityOptions;
import com.belbelix.sdk.utils.ContextUtils;
import com.belbelix.sdk.vast.VideoAdPlayerViewListener;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.vpaid.CreativeParams;
import com.belbelix.sdk.vpaid.VpaidEventTrackerWrapper;
import com.belbelix.sdk.vpaid.VpaidJavascriptInterface;
import com.belbelix.sdk.vpaid.listeners.PlayerStateListener;
import com.belbelix.sdk.vpaid.listeners.ViewModeChangeListener;
import com.belbelix.sdk.vpaid.player.VpaidPlayer;
import com.belbelix.sdk.vpaid.player.VpaidPlayerState;
import com.belbelix.sdk.vpaid.ui.listeners.PauseResumeLifecycleCallbacksListener;

/**
 * VPAID player view
 */
@SuppressLint("ViewConstructor")
public class VpaidPlayerView extends FrameLayout
        implements
        VideoPlayerViewProxy<VideoAdPlayerViewListener>,
        PauseResumeLifecycleCallbacksListener,
        ViewVisibilityTracker.Listener,
        PlayerStateListener,
        ViewModeChangeListener {

    /**
     * Passed as the bitrate field of the CreativeParams built when the player reaches READY.
     */
    private static final int DEFAULT_BITRATE = 720;

    @NonNull
    protected final VastModel vastModel;

    @NonNull
    private final VpaidEventTrackerWrapper eventTracker;

    @NonNull
    private VpaidPlayer vpaidPlayer;

    @NonNull
    private final VpaidJavascriptInterface vpaidJavascriptInterface;

    @NonNull
    private final ProgressBar progressBar;

    /**
     * Optional. When null, activity pause and resume are not observed, and only the visibility
     * tracker pauses or resumes the ad.
     */
    @Nullable
    private final SimpleActivityCallbacks lifecycleCallbacks;

    /**
     * Created on each first attach and nulled by destroyVisibilityTracker. The pause and resume
     * handlers check it for null because it is absent before attach, after clear(), or when
     * creation failed.
     */
    @Nullable
    private ViewVisibilityTracker visibilityTracker;

    @Nullable
    private VideoAdPlayerViewListener listener;

    /**
     * Only assigned here in this class. It is sent with every resizeAd call and inside the
     * CreativeParams for initAd.
     */
    private String viewMode = "fullscreen";

    /**
     * A JavaScript object literal passed as the environment variables of initAd. It looks up the
     * slot and video slot elements by id in the page the player has loaded.
     */
    @NonNull
    private static final String ENVIRONMENT_VARS = "" +
            "{ " +
            "slot: document.getElementById('avosdk-slot'), " +
            "videoSlot: document.getElementById('avosdk-videoslot'), " +
            "videoSlotCanAutoPlay: true" +
            " }";

    @NonNull
    private static final VisibilityChecker VISIBILITY_CHECKER = new HierarchyVisibilityChecker();

    @NonNull
    private static final VisibilityOptions VISIBILITY_OPTIONS = new VisibilityOptions(50);

    /**
     * Constructor
     *
     * @param context                  Activity context
     * @param vastModel                vast model
     * @param eventTracker             vpaid event tracker
     * @param vpaidPlayer              vpaid player
     * @param vpaidJavascriptInterface vpaid javascript interface
     * @param progressBar              progressbar shown while waiting for creative initialization
     * @param lifecycleCallbacks       activity lifecycle callbacks
     */
    /*package*/ VpaidPlayerView(@NonNull Context context,
                                @NonNull VastModel vastModel,
                                @NonNull VpaidEventTrackerWrapper eventTracker,
                                @NonNull VpaidPlayer vpaidPlayer,
                                @NonNull VpaidJavascriptInterface vpaidJavascriptInterface,
                                @NonNull ProgressBar progressBar,
                                @Nullable SimpleActivityCallbacks lifecycleCallbacks) {
        super(context);

        this.vastModel = vastModel;
        this.eventTracker = eventTracker;
        this.vpaidPlayer = vpaidPlayer;
        this.vpaidJavascriptInterface = vpaidJavascriptInterface;
        this.progressBar = progressBar;
        this.lifecycleCallbacks = lifecycleCallbacks;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs on every layout size change, including the first layout. The player is told the new
        // pixel size together with the current view mode.
        vpaidPlayer.resizeAd(w, h, viewMode);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The progress bar is added as a child only at the end of a full setup, so its presence
        // marks that setup already ran on an earlier attach.
        if (progressBar.getParent() == this) {
            // attached again: clear() released the player when the view was detached
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        // Registration and the tracker subscription happen before the visibility tracker is
        // created. On the early return below they stay in place until clear() runs on detach.
        registerActivityLifecycleCallbacks();

        eventTracker.subscribe(vpaidJavascriptInterface);

        visibilityTracker = ViewVisibilityTracker.from(this, VISIBILITY_OPTIONS, VISIBILITY_CHECKER);
        // A null tracker means visibility cannot be observed. Setup stops here, the listener gets
        // onError, and the player is never prepared.
        if (visibilityTracker == null) {
            if (listener != null) {
                listener.onError();
            }
            VASTLog.w("Couldn't play ad. Player View has no access to root's ViewTreeObserver");
            return;
        }
        visibilityTracker.setListener(this);

        // The state listener and content view are set before prepare is called, so onStateChange
        // is in place for any state the player reports from then on.
        vpaidPlayer.setPlayerStateListener(this);
        vpaidPlayer.setContentView(this);
        vpaidPlayer.prepare(vpaidJavascriptInterface);

        // Add progressbar as child
        final LayoutParams progressBarParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;
        // Besides showing progress until LOADED, this child is the marker that the reattach check
        // relies on.
        addView(progressBar, progressBarParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every detach releases the player, so this view cannot play again once it has been
        // removed.
        clear();
    }

    /**
     * Subclasses that override this must call super, or the tracker, lifecycle callbacks,
     * interface and player are left unreleased.
     */
    @CallSuper
    @Override
    public void clear() {
        // The tracker is torn down first so it cannot call pauseAd or resumeAd on a player that is
        // about to be destroyed.
        destroyVisibilityTracker();
        unregisterActivityLifecycleCallbacks();
        vpaidJavascriptInterface.clear();
        vpaidPlayer.destroy();
    }

    @Override
    public void setListener(@Nullable VideoAdPlayerViewListener listener) {
        this.listener = listener;
    }

    //---------------------------------------------------------------------------------------------- COMPONENT LISTENERS

    private void registerActivityLifecycleCallbacks() {
        if (lifecycleCallbacks == null) {
            return;
        }
        // Registration needs an Activity to reach the Application. If the context resolves to no
        // activity, nothing is registered and pause or resume is never forwarded.
        final Activity activity = ContextUtils.getActivity(getContext());
        if (activity != null) {
            lifecycleCallbacks.setPauseResumeLifecycleCallbacksListener(this);
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private void unregisterActivityLifecycleCallbacks() {
        if (lifecycleCallbacks == null) {
            return;
        }
        final Activity activity = ContextUtils.getActivity(getContext());
        if (activity != null) {
            // The listener is cleared as well as unregistered, so a callback object that outlives
            // this view no longer points at it.
            lifecycleCallbacks.setPauseResumeLifecycleCallbacksListener(null);
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private void destroyVisibilityTracker() {
        if (visibilityTracker != null) {
            // The listener is dropped and the field nulled after destroy, so the activity pause
            // and resume handlers skip the tracker from then on.
            visibilityTracker.destroy();
            visibilityTracker.setListener(null);
            visibilityTracker = null;
        }
    }

    @Override
    public void onViewVisible(@NonNull View view) {
        vpaidPlayer.resumeAd();
    }

    @Override
    public void onViewInvisible(@NonNull View view) {
        vpaidPlayer.pauseAd();
    }

    @Override
    public void onStateChange(int newState) {
        // Maps player states to actions. READY leads to initAd and LOADED to startAd. COMPLETED,
        // STOPPED or SKIPPED, and ERROR go to the listener. Any other state is ignored.
        switch (newState) {
            case VpaidPlayerState.COMPLETED: {
                if (listener != null) {
                    listener.onCompleted();
                }
                break;
            }
            case VpaidPlayerState.STOPPED:
            // A stop and a skip both end in onClosed, so the listener cannot tell them apart.
            case VpaidPlayerState.SKIPPED: {
                if (listener != null) {
                    listener.onClosed();
                }
                break;
            }
            case VpaidPlayerState.ERROR: {
                if (listener != null) {
                    listener.onError();
                }
                break;
            }
            case VpaidPlayerState.LOADED: {
                vpaidPlayer.startAd();
                // View.post queues the hide on the UI thread's message queue, whichever thread
                // delivered the state change.
                post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(GONE);
                    }
                });
                break;
            }
            case VpaidPlayerState.READY: {
                // adParameters is null if the media model or its ad parameters are missing;
                // otherwise it is their VPAID creative data string.
                final String adParameters = vastModel.mediaModel != null
                        && vastModel.mediaModel.adParameters != null
                        ? vastModel.mediaModel.adParameters.toVpaidCreativeData() : null;
                // Uses the view's current pixel size. For example, a 1080 by 1920 view yields
                // CreativeParams(1080, 1920, "fullscreen", 720, adParameters, ENVIRONMENT_VARS).
                vpaidPlayer.initAd(new CreativeParams(getWidth(), getHeight(), viewMode,
                        DEFAULT_BITRATE, adParameters, ENVIRONMENT_VARS));
                break;
            }
            default: {
                // no action
                break;
            }
        }
    }

    @Override
    public void onActivityResumed() {
        // The ad is resumed on activity resume even before the tracker has reported the view
        // visible again.
        vpaidPlayer.resumeAd();
        if (visibilityTracker != null) {
            visibilityTracker.resume();
        }
    }

    @Override
    public void onActivityPaused() {
        vpaidPlayer.pauseAd();
        if (visibilityTracker != null) {
            // Stopping the tracker while the activity is paused keeps it from reporting visibility
            // and resuming the ad in the background.
            visibilityTracker.stop();
        }
    }

    @Override
    public void onViewModeChange(@NonNull String newViewMode) {
    }

    @Override
    public ViewGroup getPlayerView() {
        // The proxy's view is this layout itself, which holds the player content and the progress
        // bar.
        return this;
    }

    /**
     * Creates a vpaid player view
     */
    public static class Builder {

        @Nullable
        private VastModel vastModel;

        @Nullable
        private VpaidJavascriptInterface vpaidJavascriptInterface;

        @Nullable
        private VpaidPlayer vpaidPlayer;

        @Nullable
        private ProgressBar progressBar;

        @Nullable
        private VpaidEventTrackerWrapper eventTracker;

        @Nullable
        private SimpleActivityCallbacks lifecycleCallbacks;

        /**
         * Sets the vast model
         *
         * @param vastModel vast model
         * @return this builder
         */
        @NonNull
        public Builder setVastModel(@Nullable VastModel vastModel) {
            this.vastModel = vastModel;
            return this;
        }

        /**
         * Sets the vpaid javascript interface
         *
         * @param vpaidJavascriptInterface vpaid javascript interface
         * @return this builder
         */
        @NonNull
        public Builder setVpaidJavascriptInterface(@Nullable VpaidJavascriptInterface vpaidJavascriptInterface) {
            this.vpaidJavascriptInterface = vpaidJavascriptInterface;
            return this;
        }

        /**
         * Sets the vpaid player
         *
         * @param vpaidPlayer vpaid player
         * @return this builder
         */
        @NonNull
        public Builder setVpaidPlayer(@Nullable VpaidPlayer vpaidPlayer) {
            this.vpaidPlayer = vpaidPlayer;
            return this;
        }

        /**
         * Sets the progress bar that is display while waiting for creative to initialize
         *
         * @param progressBar progress bar
         * @return this builder
         */
        @NonNull
        public Builder setProgressBar(@Nullable ProgressBar progressBar) {
            this.progressBar = progressBar;
            return this;
        }

        /**
         * Sets the event tracker
         *
         * @param eventTracker event tracker
         * @return this builder
         */
        @NonNull
        public Builder setEventTracker(@Nullable VpaidEventTrackerWrapper eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        /**
         * Sets the lifecycle callbacks instance
         *
         * @param lifecycleCallbacks lifecycle callbacks instance
         * @return this builder
         */
        @NonNull
        public Builder setLifecycleCallbacks(@Nullable SimpleActivityCallbacks lifecycleCallbacks) {
            this.lifecycleCallbacks = lifecycleCallbacks;
            return this;
        }

        /**
         * Creates the VPAID player view
         *
         * @param context activity context
         * @return the vpaid player view
         */
        @Nullable
        public VpaidPlayerView build(@NonNull Context context) {

            // The VAST model, player, event tracker, JavaScript interface and progress bar are all
            // required. Lifecycle callbacks are optional, and if any required part is missing an
            // error is logged and null is returned.
            if (vastModel == null
                    || vpaidPlayer == null
                    || eventTracker == null
                    || vpaidJavascriptInterface == null
                    || progressBar == null) {
                VASTLog.e("Unable to create VPAID Player view");
                return null;
            }

            return new VpaidPlayerView(
                    context,
                    vastModel,
                    eventTracker,
                    vpaidPlayer,
                    vpaidJavascriptInterface,
                    progressBar,
                    lifecycleCallbacks
            );
        }
    }
}
