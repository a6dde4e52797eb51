/*
 * Drives one server-delivered native ad from resource loading through optional VAST video to
 * rendering, impressions and clicks, reporting each stage to a NativeMediationListener. Loading
 * runs as a phased chain: loadAd fetches resources, onAllResourceLoaded stores them as adData and
 * notifies the phased listener. By default that listener is this adapter, which then checks for a
 * VAST tag, decides video availability and finally reports the banner as loaded. Media caching
 * runs alongside through an EventManager subscription whose callbacks replace adData with a copy
 * carrying the cache status. renderAdView later reads adData to fill a NativeAdView and registers
 * impression tracking and click handling. Once invalidateAd sets isDestroyed, the methods that
 * check that flag return without notifying the mediation listener.
 */
package com.belbelix.sdk.nativead.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Printer;
import android.view.View;

import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Dumpable;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.mediation.Latent;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ViewImpressionTracker;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.R;
import com.belbelix.sdk.nativead.internal.listeners.CacheListener;
import com.belbelix.sdk.nativead.internal.listeners.MediaListener;
import com.belbelix.sdk.nativead.mediation.NativeAdVastCacheLoader;
import com.belbelix.sdk.nativead.mediation.NativeAdVastLoader;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.belbelix.sdk.nativead.mediation.PhasedLoadable;
import com.belbelix.sdk.nativead.model.AdData;
import com.belbelix.sdk.nativead.vast.NativeVastPlayerView;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoader;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.parsers.Callbacks;
import com.belbelix.sdk.vast.EventManager;
import com.belbelix.sdk.vast.EventSubscriber;
import com.belbelix.sdk.vast.VastMediaLoadingEventSubscriber;
import com.belbelix.sdk.vast.domain.CacheStatus;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.tracking.EventTracker;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BelbelixNativeAdapter implements

        NativeMediationAdapter,
        ViewImpressionTracker.Listener,
        Dumpable,
        Latent,
        PhasedLoadable,
        PhasedLoadable.Listener,
        NativeAdResourceLoader.Listener,
        MediaListener,
        View.OnClickListener,
        CacheListener,
        NativeAdVastLoader.Listener {

    @NonNull
    private final Context context;
    @NonNull
    private final NativeMediationListener mediationListener;
    @NonNull
    private final MediationLogger mediationLogger;
    @NonNull
    private final PhasedLoadable.Listener phasedListener;
    @NonNull
    private final Callbacks callbacks;
    @NonNull
    private final NativeAdResourceLoader resourceLoader;
    @NonNull
    private final Latency.Builder latency;
    @NonNull
    private final NativeAdVastCacheLoader vastCacheLoader;
    @NonNull
    private final NativeAdVastLoader vastLoader;
    @NonNull
    private final ViewImpressionTrackerManager impressionTrackerManager;
    @NonNull
    private final MediaLayoutListenerManager mediaLayoutListenerManager;
    @NonNull
    private final NativeAdData nativeAdData;
    /**
     * Null until onAllResourceLoaded builds it; later replaced whole by onVastLoaded,
     * onCacheLoaded and onCacheFailed, so renderAdView and setVideoAvailable read whichever copy
     * arrived last.
     */
    @Nullable
    private AdData adData;
    private final boolean videoAllowed;
    /**
     * Written by setVideoAvailable, true only when video is allowed and a media model exists;
     * onCacheFailed turns it back to false.
     */
    private boolean videoAvailable;
    /**
     * Kept so invalidateAd can unsubscribe it from the shared EventManager; stays null when the
     * media model needs no subscriber.
     */
    @Nullable
    private EventSubscriber mediaLoadingEventSubscriber;
    /**
     * Set by invalidateAd and never reset, so an invalidated adapter cannot be reused.
     */
    private boolean isDestroyed;


    /**
     * Creates its own resource loader, VAST cache loader and latency builder, then delegates to
     * the testable constructor, which rejects null ad data.
     */
    public BelbelixNativeAdapter(@NonNull Context context,
                           @SuppressWarnings("NullableProblems")
                           @Nullable final NativeAdData nativeAdData,
                           @NonNull Callbacks callbacks,
                           boolean videoAllowed,
                           @Nullable PhasedLoadable.Listener listener,
                           @NonNull NativeMediationListener mediationListener,
                           @NonNull MediationLogger mediationLogger)
            throws InvalidConfigurationException {
        this(
                context,
                nativeAdData,
                callbacks,
                videoAllowed,
                new NativeAdResourceLoader(context),
                new NativeAdVastCacheLoader(context),
                new Latency.Builder(),
                listener,
                mediationListener,
                mediationLogger
        );
    }

    @VisibleForTesting
    BelbelixNativeAdapter(@NonNull Context context,
                           @SuppressWarnings("NullableProblems")
                           @Nullable final NativeAdData nativeAdData,
                           @NonNull Callbacks callbacks,
                           boolean videoAllowed,
                           @NonNull NativeAdResourceLoader resourceLoader,
                           @NonNull NativeAdVastCacheLoader vastCacheLoader,
                           @NonNull Latency.Builder latency,
                           @Nullable PhasedLoadable.Listener listener,
                           @NonNull NativeMediationListener mediationListener,
                           @NonNull MediationLogger mediationLogger)
            throws InvalidConfigurationException {

        // Rejecting null here lets the nativeAdData field be non-null and used without checks in
        // every later method.
        if (nativeAdData == null) {
            throw new InvalidConfigurationException(
                    "Received wrong data for server native controller");
        }

        this.videoAllowed = videoAllowed;
        this.context = context;
        this.mediationListener = mediationListener;
        this.mediationLogger = mediationLogger;
        // Without an external phased listener the adapter drives its own phases, so
        // onResourcesLoaded and onVideoChecked below continue the chain automatically.
        this.phasedListener = listener != null ? listener : this;

        this.nativeAdData = nativeAdData;
        this.callbacks = callbacks;
        this.resourceLoader = resourceLoader;
        this.latency = latency;
        this.vastCacheLoader = vastCacheLoader;
        this.vastLoader = new NativeAdVastLoader(context);
        this.impressionTrackerManager = new ViewImpressionTrackerManager();
        this.mediaLayoutListenerManager = new MediaLayoutListenerManager();
    }

    @Override
    @UiThread
    public void onActivityDestroyed() {
        // Destroying the host activity invalidates the ad permanently; pause and resume need no
        // action.
        invalidateAd();
    }

    @Override
    @UiThread
    public void onActivityPaused() {
        //nothing to do here
    }

    @Override
    @UiThread
    public void onActivityResumed() {
        //nothing to do here
    }

    @Override
    @UiThread
    public void loadAd() {
        // Starts the chain with the phased listener the constructor chose.
        loadAdResources(phasedListener);
    }

    @Override
    public void interruptLoadAd() {
        if (isDestroyed) {
            return;
        }

        // Invalidation comes before the failure report, so guarded callbacks arriving afterwards
        // return early instead of reporting a second outcome.
        invalidateAd();

        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        // Marks the adapter dead, then releases the resource loader, unsubscribes the media
        // subscriber (passed even when it is null) and clears impression and media-layout state.
        isDestroyed = true;
        resourceLoader.release();
        EventManager.getInstance().unsubscribe(mediaLoadingEventSubscriber);
        clear();
    }

    @Override
    public void recordImpression(@NonNull View view) {
        if (isDestroyed) {
            return;
        }

        // Called by the view impression tracker once the view meets the impression options;
        // onVideoStarted reports through this same listener call.
        mediationListener.onBannerShow(callbacks.impressionUrls);
    }

    private void setClickEvent(@NonNull final Collection<View> views) {
        for (final View view : views) {
            // The adapter itself handles every click, so all clickable views share one click path
            // through onClick.
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (isDestroyed) {
            return;
        }

        // Reports the click with both click and impression URLs, then opens the ad's destination.
        mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
        nativeAdData.openDestinationUrl(context);
    }

    @Override
    public void dump(@NonNull final Printer printer, @NonNull final String prefix) {
        // Writes one line with the class name, the toString state and the identity hash in hex,
        // then lets the impression tracker manager dump its entries with the same prefix.
        printer.println(prefix + "BelbelixNativeAdapter"
                + " (" + toString() + ")"
                + " {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        impressionTrackerManager.dump(printer, prefix);
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString() + "; "
                + "isDestroyed:" + isDestroyed + "; "
                + "isVideoAllowed:" + videoAllowed + "; "
                + "isVideoAvailable:" + videoAvailable;
    }

    @Nullable
    @Override
    public Latency getLatency() {
        // Builds a fresh Latency each call, so the result reflects whatever CDN measurement has
        // started or stopped so far.
        return latency.build();
    }

    @Override
    @UiThread
    public void loadAdResources(@NonNull PhasedLoadable.Listener listener) {
        if (isDestroyed) {
            return;
        }

        mediationListener.onStartLoad();
        // The CDN timer runs until onAllResourceLoaded or onFailedToLoad stops it.
        latency.startCdnMeasure();
        // Results arrive at this adapter's onAllResourceLoaded or onFailedToLoad; the listener
        // argument is not used here.
        resourceLoader.load(nativeAdData.adData, this);
    }

    @Override
    public void checkVideoAvailable(@NonNull PhasedLoadable.Listener listener) {
        // Without a non-empty VAST XML there is nothing to parse, so the check ends at once with
        // no video; otherwise the outcome comes back through onVastLoaded or onVastFailedToLoad.
        if (adData == null
                || adData.vastTag == null
                || TextUtils.isEmpty(adData.vastTag.xml)) {
            listener.onVideoChecked(false, this);
            return;
        }

        vastLoader.load(adData, this);
    }

    @Override
    public void completeLoading() {
        if (isDestroyed) {
            return;
        }

        // Final step of the loading chain; a destroyed adapter reports nothing.
        mediationListener.onBannerLoaded();
    }

    @Override
    public boolean isVideoAvailable() {
        return videoAvailable;
    }

    @Override
    public void setVideoAvailable(boolean videoAvailable) {
        // Example: videoAllowed true, argument true and adData holding a media model gives that
        // model; if either flag is false, adData is null or it has no model, the result is null
        // and video is marked unavailable.
        final VastMediaModel vastMediaModel = videoAllowed && videoAvailable && adData != null
                ? adData.getMediaModel() : null;

        if (vastMediaModel != null) {
            this.videoAvailable = true;

            // The listener captures the current adData, so cache results are merged into a copy of
            // that snapshot.
            mediaLoadingEventSubscriber = buildVastMediaLoadingEventSubscriber(
                    vastMediaModel, new VastMediaLoadingListener(adData, this));

            if (mediaLoadingEventSubscriber != null) {
                // Caching starts before subscribing, and both happen only when a subscriber was
                // built, so a model that needs no subscriber is not cached here.
                vastCacheLoader.load(vastMediaModel);

                EventManager.getInstance().subscribe(
                        mediaLoadingEventSubscriber,
                        VastMediaLoadingEventSubscriber.getEventActions());
            }

        } else {
            this.videoAvailable = false;
        }
    }

    @Override
    public boolean isVideoAllowed() {
        return videoAllowed;
    }

    @Nullable
    private static EventSubscriber buildVastMediaLoadingEventSubscriber(
            @NonNull final VastMediaModel vastMediaModel,
            @NonNull final VastMediaLoadingListener listener) {
        // Returns null when the media model does not require event-driven cache tracking.
        if (!vastMediaModel.isVastEventSubscriberRequired()) {
            return null;
        }

        final VastMediaLoadingEventSubscriber eventSubscriber =
                new VastMediaLoadingEventSubscriber(vastMediaModel.mediaUrl);
        eventSubscriber.setListener(listener);
        return eventSubscriber;
    }

    @Override
    public void onAllResourceLoaded(@NonNull NativeAdData.AdData adData) {
        latency.stopCdnMeasure();

        // Wraps the core resource data in the AdData model that the VAST and cache steps later
        // replace.
        this.adData = new AdData.Builder(adData).build();

        // Hands control to the phased listener; with the default listener this lands in
        // onResourcesLoaded.
        phasedListener.onResourcesLoaded(this);
    }

    @Override
    public void onFailedToLoad(@NonNull IOException error) {
        if (isDestroyed) {
            return;
        }

        latency.stopCdnMeasure();
        mediationLogger.error("[Belbelix] failed to load images", error);
        // The exception is only logged; the mediation listener gets a generic error status.
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void onVideoStarted() {
        if (isDestroyed) {
            return;
        }

        // A started video counts as an impression and sends the same impression URLs as
        // recordImpression.
        mediationListener.onBannerShow(callbacks.impressionUrls);
    }

    @Override
    public void onVideoCompleted() {
        if (isDestroyed) {
            return;
        }

        mediationListener.onVideoComplete();
    }

    @Override
    public void onResourcesLoaded(@NonNull final PhasedLoadable adapter) {
        if (isDestroyed) {
            return;
        }

        // When video is not allowed the VAST check is skipped and the ad is reported loaded
        // straight away; otherwise checkVideoAvailable continues with this adapter as listener.
        if (videoAllowed) {
            checkVideoAvailable(this);
        } else {
            mediationListener.onBannerLoaded();
        }
    }

    @Override
    public void onVideoChecked(final boolean videoAvailable, @NonNull PhasedLoadable adapter) {
        // Availability is settled, and any caching started, before the banner is reported loaded.
        setVideoAvailable(videoAvailable);
        completeLoading();
    }

    @Override
    public void onCacheLoaded(@NonNull final AdData adData) {
        // The copy carries the media model with its new cache status.
        this.adData = adData;
    }

    @Override
    public void onCacheFailed(@NonNull final AdData adData) {
        // A cache failure also withdraws video availability, even though adData still holds the
        // media model.
        this.adData = adData;
        videoAvailable = false;
    }

    @Override
    public void onVastLoaded(@NonNull final AdData adData) {
        // Video counts as available only if parsing produced a media model; the answer goes to
        // phasedListener, not to the listener given to checkVideoAvailable.
        this.adData = adData;

        if (this.adData.getMediaModel() != null) {
            phasedListener.onVideoChecked(true, this);
        } else {
            phasedListener.onVideoChecked(false, this);
        }

    }

    @Override
    public void onVastFailedToLoad(@NonNull IOException error) {
        // A VAST load error only means no video; with the default listener the chain still
        // completes without it.
        phasedListener.onVideoChecked(false, this);
    }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView adView,
                             @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions impressionOptions) {

        // Rendering needs adData from onAllResourceLoaded; before that it only logs.
        if (adData == null) {
            mediationLogger.error("[Belbelix] nativeAd is not available for showing");
            return;
        }

        final NativeAdData.AdData coreAdData = adData.coreAdData;
        final VastModel vastModel = adData.getVastModel();
        final MediaLayout mediaLayout;

        // Removes a MediaLayout left by an earlier render into the same view, so layouts do not
        // pile up.
        clearFromMediaView(adView);

        // Example: video allowed and a VAST model parsed, but the ad view has no media container,
        // gives false and a null media layout.
        final boolean shouldShowVAST =
                videoAllowed
                        && adView.getMediaContainerView() != null
                        && vastModel != null;

        if (shouldShowVAST) {
            // This adapter is the media listener here and, through setImage, also the click
            // handler for the fallback image.
            mediaLayout = new MediaLayout.Builder()
                    .setMediaListener(this)
                    .setVastPlayerView(new NativeVastPlayerView.Builder()
                            .setVastPlayer(VastPlayer.buildDefault(context))
                            .setTracker(EventTracker.buildDefault(vastModel))
                            .setVastModel(vastModel)
                    )
                    .build(adView.getContext());

            // A null layout is only logged; rendering continues without media.
            if (mediaLayout == null) {
                mediationLogger.error("[Belbelix] nativeAd was unable to construct MediaLayout");

            } else {
                // Registered so clear() can later detach the layout from this adapter.
                mediaLayoutListenerManager.add(mediaLayout, this);
                mediaLayout.setImage(coreAdData.image != null
                        ? coreAdData.image.drawable : null, this);
            }

        } else {
            mediaLayout = null;
        }

        // With no VAST, or a failed build, the media layout passed here is null.
        adView.renderAdData(coreAdData, null, mediaLayout);
        // The tracker calls recordImpression once the view qualifies; a false return is only
        // logged.
        if (!impressionTrackerManager.add(
                adView,
                BelbelixNativeAdapter.this,
                impressionOptions,
                visibilityChecker)) {
            mediationLogger.error("[Belbelix] nativeAd was unable to track impression");
        }
        setClickEvent(adView.getClickableViews());
    }

    private static void clearFromMediaView(@NonNull NativeAdView adView) {
        //here we remove media_view from main ad_view
        //and if it exists we clean it
        final MediaLayout mediaLayout = (MediaLayout) adView.findViewById(R.id.avo_nativead_media_view);
        if (mediaLayout != null) {
            mediaLayout.clear();
            mediaLayout.removeAllViews();
            adView.removeView(mediaLayout);
        }
    }

    @Override
    public void clear() {
        // Stops impression tracking and detaches every registered media layout; loaders and the
        // event subscription are handled by invalidateAd.
        impressionTrackerManager.clear();
        mediaLayoutListenerManager.clear();
    }

    @Override
    public void onClose() {
        if (isDestroyed) {
            return;
        }

        mediationListener.onBannerClose();
    }

    @Override
    public int getUniqueId() {
        // Same value ServerAdNativeMediationAdapter.getUniqueId returns.
        return 3;
    }


    @VisibleForTesting
    @Nullable
    EventSubscriber getMediaLoadingEventSubscriber() {
        return mediaLoadingEventSubscriber;
    }

    /**
     * Turns media-loading events into cache callbacks, each carrying a rebuilt AdData whose media
     * model holds LOADED with the cached file path, or ERROR.
     */
    private static class VastMediaLoadingListener
            implements VastMediaLoadingEventSubscriber.Listener {

        @NonNull
        private final AdData adData;

        @NonNull
        private final CacheListener cacheListener;

        VastMediaLoadingListener(@NonNull final AdData adData,
                                 @NonNull final CacheListener cacheListener) {
            this.adData = adData;
            this.cacheListener = cacheListener;
        }

        @Override
        public void onLoaded(@NonNull String videoUrl, @NonNull String videoPath) {
            cacheListener.onCacheLoaded(updateCacheStatus(new CacheStatus(
                    CacheStatus.Status.LOADED,
                    videoPath)));
        }

        @Override
        public void onError(@NonNull String videoUrl, @Nullable String error) {
            cacheListener.onCacheFailed(updateCacheStatus(new CacheStatus(CacheStatus.Status.ERROR)));

        }

        @NonNull
        private AdData updateCacheStatus(@NonNull final CacheStatus cacheStatus) {
            // Rebuilds the captured adData through its VAST tag and VAST model down to the media
            // model, changing only the cache status there; any adData the adapter received after
            // capture is replaced by this copy.
            return adData.newBuilder().setVastTag(new NativeAdData.Setter<AdData.VastTag.Builder>() {
                @Override
                public AdData.VastTag.Builder set(@NonNull AdData.VastTag.Builder vastTag) {
                    return vastTag.setVast(new VastModel.Setter<VastModel.Builder>() {
                        @Override
                        public VastModel.Builder set(@NonNull VastModel.Builder vast) {
                            return vast.setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
                                @Override
                                public VastMediaModel.Builder set(@NonNull VastMediaModel.Builder vastMediaModelBuilder) {
                                    return vastMediaModelBuilder.setCacheStatus(cacheStatus);
                                }
                            });

                        }
                    });
                }
            }).build();
        }

    }

    /**
     * Records each MediaLayout built by renderAdView so clear() can call MediaLayout.clear on all
     * of them.
     */
    private static class MediaLayoutListenerManager {

        @NonNull
        @VisibleForTesting
        final Map<MediaLayout, MediaListener> mediaLayoutListenerMap = new HashMap<>();

        public void add(@NonNull final MediaLayout mediaLayout,
                        @NonNull final MediaListener mediaListener) {
            mediaLayoutListenerMap.put(mediaLayout, mediaListener);
        }

        public void clear() {
            // Each layout drops its listener and its player view before the map is emptied.
            for (final MediaLayout mediaLayout : mediaLayoutListenerMap.keySet()) {
                mediaLayout.clear();
            }
            mediaLayoutListenerMap.clear();
        }

    }

}
