/*
 * Runs one banner ad unit: BaseAd drives mediation loading, and this class builds per-network
 * adapters, holds impressions until the container is visible, and steers a RefreshController that
 * reports back through onRefresh to reload. After a load, notifyOnAdLoaded either registers the
 * impression at once or installs a ViewVisibilityTracker whose onViewVisible does it later.
 * onViewInvisible and activity pause stop refreshing, and resume restarts it. The tracker is
 * shared state: load, failure, open, click, close and destroy each tear down the current one
 * first, so only the newest stays attached.
 */
package com.belbelix.sdk.banner;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.adapters.BelbelixBannerAdapter;
import com.belbelix.sdk.banner.adapters.ServerAdBannerMediationAdapter;
import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.banner.mediation.BannerMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationAdapterRegistry;
import com.belbelix.sdk.banner.mediation.BannerMediationListener;
import com.belbelix.sdk.base.AdState;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mediation.ViewVisibilityTracker;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.mediation.VisibilityOptions;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;
import com.belbelix.sdk.user.UserDataStorage;

/**
 * Listens to the RefreshController for timed reloads and to the visibility tracker for impression
 * timing; it registers with the controller in the constructor.
 */
class BannerAdImpl extends BaseAd<BannerMediationAdapter>
        implements BannerAd, RefreshController.Listener, ViewVisibilityTracker.Listener {

    /**
     * Optional; every notify method checks it for null before forwarding an event.
     */
    @Nullable
    private BannerAdCallback callback;

    /**
     * Set by notifyOnAdLoaded when the container is not yet visible, and removed by
     * clearVisibilityTracker; package-visible for tests.
     */
    @Nullable
    @VisibleForTesting
    ViewVisibilityTracker visibilityTracker;

    @NonNull
    private final ViewGroup containerView;
    /**
     * Holds the reload timer; because this object is its listener, the controller reports back
     * through onRefresh.
     */
    @NonNull
    private final RefreshController refreshController;
    /**
     * Decides whether the container counts as visible under the impression options, and is also
     * handed to each tracker built here.
     */
    @NonNull
    private final VisibilityChecker visibilityChecker;

    BannerAdImpl(@NonNull Activity context, @NonNull ViewGroup containerView,
                 @NonNull String adUnitId, @NonNull BannerSize bannerSize,
                 @NonNull RefreshController refreshController,
                 @NonNull VisibilityChecker visibilityChecker, @NonNull AdUnitStorage adUnitStorage) {
        super(context, adUnitId, AdType.BANNER, bannerSize, BannerMediationAdapterRegistry.getAvailableAdapters(), adUnitStorage);
        this.containerView = containerView;
        this.refreshController = refreshController;
        this.visibilityChecker = visibilityChecker;
        this.refreshController.setListener(this);
    }

    @Override
    @UiThread
    @RequiresPermission(Manifest.permission.INTERNET)
    public void onActivityResumed() {
        super.onActivityResumed();
        // If the ad was left in the CLICK state, the interval is set to 0 and a new load starts
        // before the controller resumes below.
        if (adState == AdState.CLICK) {
            refreshController.setRefreshIntervalMillis(0);
            reloadAd();
        }
        refreshController.resume();
        if (visibilityTracker != null) {
            visibilityTracker.resume();
        }
    }

    @Override
    @UiThread
    public void onActivityPaused() {
        super.onActivityPaused();
        // Pausing stops both refresh and visibility tracking, so no reload or impression happens
        // while the activity is paused.
        refreshController.stop();
        if (visibilityTracker != null) {
            visibilityTracker.stop();
        }
    }

    @Override
    @UiThread
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        // Unlike pause, destroy drops the tracker entirely instead of only stopping it.
        refreshController.stop();
        clearVisibilityTracker();
    }

    @Override
    @RequiresPermission(Manifest.permission.INTERNET)
    public void reloadAd() {
        // Refresh ticks and the resume-after-click path both end in a full new load.
        loadAd();
    }

    @Override
    public boolean isAutoRefreshEnabled() {
        return refreshController.isEnabled();
    }

    @Override
    public void setAutoRefreshEnabled(boolean enabled) {
        refreshController.enable(enabled);
        Logger.debug("Auto refresh for banner set to " + enabled);
    }

    @Override
    @Nullable
    public BannerAdCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(@Nullable BannerAdCallback callback) {
        this.callback = callback;
    }

    @Override
    @NonNull
    public ViewGroup getContainerView() {
        return containerView;
    }

    @Override
    @NonNull
    public BannerSize getBannerSize() {
        return bannerSize;
    }

    @Override
    protected void loadMediationSuccess(@NonNull MediationResponse response) {
        // The server gives the interval in seconds and the controller takes milliseconds, so 30
        // becomes 30000; it is set before super so the value is in place before BaseAd goes on
        // with the response.
        refreshController.setRefreshIntervalMillis(response.getRefreshInterval() * 1000);
        super.loadMediationSuccess(response);
    }

    @Override
    @UiThread
    @NonNull
    protected BannerMediationAdapter buildMediationAdapter(@NonNull MediationCommand command)
            throws InvalidConfigurationException {
        // Each mediation command gets its own listener bound to that command, and the factory
        // hands it to whichever adapter it builds.
        final BannerMediationAdapterListener listener = new BannerMediationAdapterListener(command);
        return command.buildMediationAdapter(new BannerMediationAdapterFactory(listener));
    }

    @Override
    protected void notifyOnAdLoaded() {
        // Drop any tracker left from an earlier load before deciding how this one is counted.
        clearVisibilityTracker();
        final ImpressionOptions impressionOptions = adUnitStorage.getImpressionOptions();
        // If the container is already visible, the impression is registered at once, before the
        // callback's onAdLoaded.
        if (visibilityChecker.isVisible(containerView, impressionOptions)) {
            // visible view
            registerImpression();
        } else {
            // new visibility tracker
            visibilityTracker = getVisibilityTracker(impressionOptions);
            // If no tracker could be built, the load is reported as ERROR and onAdLoaded is
            // skipped; notifyOnAdFailed also restarts refresh.
            if (visibilityTracker != null) {
                visibilityTracker.setListener(this);
            } else {
                notifyOnAdFailed(ResponseStatus.ERROR);
                return;
            }
        }
        if (callback != null) {
            callback.onAdLoaded(BannerAdImpl.this);
        }
    }

    @VisibleForTesting
    @Nullable
    ViewVisibilityTracker getVisibilityTracker(@NonNull VisibilityOptions impressionOptions) {
        // May return null, which notifyOnAdLoaded treats as a failed load.
        return ViewVisibilityTracker.from(containerView, impressionOptions, visibilityChecker);
    }

    @Override
    protected void notifyOnAdFailed(@NonNull ResponseStatus responseStatus) {
        clearVisibilityTracker();
        // Starting the controller after a failure lets a later refresh try the load again.
        refreshController.start();
        if (callback != null) {
            callback.onAdFailed(BannerAdImpl.this, responseStatus);
        }
    }

    @Override
    protected void notifyOnAdOpened() {
        // Open, click and close each drop the pending tracker before notifying, so the visibility
        // wait ends with the user interaction.
        clearVisibilityTracker();
        refreshController.updateRunning();
        if (callback != null) {
            callback.onAdOpened(BannerAdImpl.this);
        }
    }

    @Override
    protected void notifyOnAdClicked() {
        clearVisibilityTracker();
        if (callback != null) {
            callback.onAdClicked(BannerAdImpl.this);
        }
    }

    @Override
    protected void notifyOnAdClosed() {
        clearVisibilityTracker();
        if (callback != null) {
            callback.onAdClosed(BannerAdImpl.this);
        }
    }

    @Override
    @RequiresPermission(Manifest.permission.INTERNET)
    public void onRefresh() {
        // Timer-driven reloads take the same path as a manual reload.
        reloadAd();
    }

    @Override
    public void onViewVisible(@NonNull View view) {
        // The first visible moment counts as the impression and restarts refresh.
        registerImpression();
    }

    @Override
    public void onViewInvisible(@NonNull View view) {
        // An invisible banner stops refreshing; onViewVisible starts it again through
        // registerImpression.
        refreshController.stop();
    }

    @VisibleForTesting
    void registerImpression() {
        // Refresh starts even when the ad is not ready, so a later tick can still reload it; only
        // the adapter call is skipped.
        refreshController.start();
        if (isReady() && adapter != null) {
            adapter.registerImpression();
        } else {
            Logger.info("Can't show ad ID: " + adUnitId + ". Cause it's not ready. State is " + adState);
        }
    }

    private void clearVisibilityTracker() {
        // Destroy first, then null the field, so later lifecycle calls find no tracker and skip
        // it.
        if (visibilityTracker != null) {
            visibilityTracker.destroy();
            visibilityTracker = null;
        }
    }

    /**
     * Adds no behavior: it only gives BaseMediationAdapterListener the BannerMediationListener
     * type that banner adapters take.
     */
    private final class BannerMediationAdapterListener
            extends BaseMediationAdapterListener<BannerMediationAdapter, BannerAdImpl>
            implements BannerMediationListener {

        private BannerMediationAdapterListener(@NonNull MediationCommand command) {
            super(BannerAdImpl.this, command);
        }
    }

    @VisibleForTesting
    class BannerMediationAdapterFactory extends MediationAdapterFactory<BannerMediationAdapter> {

        @NonNull
        private final BannerMediationListener listener;
        @NonNull
        private final Activity activity;

        private BannerMediationAdapterFactory(@NonNull BannerMediationListener listener) {
            this.listener = listener;
            // Relies on context being the Activity given to the constructor; any other type makes
            // this cast throw ClassCastException.
            this.activity = (Activity) context;
        }

        @NonNull
        @Override
        public BannerMediationAdapter build(@NonNull GetClientAdCommand command)
                throws InvalidConfigurationException {
            // For client-side mediation, the ad network id picks the adapter from the registry,
            // and the request data bundles the user profile, banner size, device location and that
            // network's server settings.
            final String adNetworkId = command.getAdNetworkId();
            final AdRequestData adRequestData = new AdRequestData.Builder()
                    .setUserProfile(UserDataStorage.getInstance().getUserData())
                    .setBannerSize(bannerSize)
                    .setLocation(DeviceUtils.getLocation(context.getApplicationContext()))
                    .setServerParameters(command.getAdNetworkSettings())
                    .build();
            return BannerMediationAdapterRegistry.build(adNetworkId, activity, containerView, adRequestData,
                    listener, MediationLogger.LOGGER);
        }

        @NonNull
        @Override
        public BannerMediationAdapter build(@NonNull ShowAdCommand command)
                throws InvalidConfigurationException {
            // For HTML sent by the server, the adapter renders the command's HTML and callbacks
            // straight into the container.
            return new BelbelixBannerAdapter(
                    activity,
                    containerView,
                    command.getHtml(),
                    command.getCallbacks(),
                    this.listener);
        }

        @NonNull
        @Override
        public BannerMediationAdapter build(@NonNull GetServerAdCommand command)
                throws InvalidConfigurationException {
            final String mediationToken = command.getMediationToken();
            final String requestData = command.getRequestData();
            // TextUtils.isEmpty is true for null as well as empty, so either missing value rejects
            // the command before any network object is created.
            if (TextUtils.isEmpty(requestData) || TextUtils.isEmpty(mediationToken)) {
                throw new InvalidConfigurationException("Not all mandatory parameters are present");
            }
            // A new GetAdCall with a new HttpClient is made for each adapter, reusing this ad's
            // unit id, size and storage and the registry's adapter list.
            final GetAdCall getAdCall = new GetAdCall(adUnitId, BannerMediationAdapterRegistry.getAvailableAdapters(),
                    AdType.BANNER, bannerSize, mediationToken, requestData, adUnitStorage, new HttpClient());

            // The adapter loads through a GetAdLoadable that wraps this call.
            return new ServerAdBannerMediationAdapter(activity, containerView, command, new GetAdLoadable(activity, getAdCall), this.listener);
        }
    }
}
