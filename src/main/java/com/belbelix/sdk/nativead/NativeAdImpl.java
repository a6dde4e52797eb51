/*
 * Implements a native ad on top of the BaseAd mediation flow: the base class drives loading, and
 * this class builds native adapters through an inner factory, relays adapter events to an optional
 * NativeAdCallback, and renders the loaded ad into a NativeAdView. When dynamicTemplate is set,
 * loadMediation also fetches a layout template on a background Loader. The loaded event is held
 * back until that template is stored in adUnitStorage and the ad is ready, and the template
 * callback calls notifyOnAdLoaded again after storing it. Fullscreen views are shown in a
 * translucent dialog whose dismissal closes the adapter. Video completion is reported at most once
 * per loaded banner, both to the callback and through a report request.
 */
package com.belbelix.sdk.nativead;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.Dumpable;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.adapters.BelbelixNativeAdapter;
import com.belbelix.sdk.nativead.adapters.ServerAdNativeMediationAdapter;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapterRegistry;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.belbelix.sdk.nativead.mediation.PhasedLoadable;
import com.belbelix.sdk.network.DynamicLayoutTemplateLoadable;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.HandshakeCall;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.ServerException;
import com.belbelix.sdk.network.VideoReportApiRequest;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;
import com.belbelix.sdk.user.UserDataStorage;

import java.io.IOException;

public class NativeAdImpl extends BaseAd<NativeMediationAdapter> implements NativeAd {

    /**
     * When true, onAdLoaded is delivered only after a dynamic layout template with a layout is
     * stored in adUnitStorage; loadMediation starts fetching one if it is missing or invalid.
     */
    private boolean dynamicTemplate;

    /**
     * Used by the no-argument renderAdView to create a view; when null that method logs and
     * returns null.
     */
    @Nullable
    private NativeAdView.Builder adViewBuilder;

    /**
     * Applied to each view passed to renderAdView(NativeAdView) before rendering, when not null.
     */
    @Nullable
    private NativeAdView.Attributes adViewAttributes;

    /**
     * Receives the notifyOnAd* events; each notification is skipped while it is null.
     */
    @Nullable
    private NativeAdCallback callback;

    /**
     * Given to the adapter by renderAdView(NativeAdView), which renders without an explicit
     * checker.
     */
    @NonNull
    private final VisibilityChecker visibilityChecker;

    /**
     * Handed to the Belbelix and server-ad adapters built by the factory; may be null.
     */
    @Nullable
    private final PhasedLoadable.Listener phasedListener;

    /**
     * Created lazily by getTemplateLoader for template fetches; destroy releases it and sets it
     * back to null.
     */
    @Nullable
    private Loader loader;

    /**
     * Built once by getTemplateLoadable and reused for every later template load.
     */
    @Nullable
    private Loader.Loadable loadable;

    /**
     * This instance was created using cached ad or not
     */
    boolean isCached;

    /**
     * Taken from the mediation response before the base success handling runs, and passed to each
     * adapter the factory builds.
     */
    @VisibleForTesting
    boolean videoAllowed;

    /**
     * Unique id of the adapter that was current when notifyOnAdLoaded last got past its
     * dynamic-template checks.
     */
    public int adapterId;

    /**
     * Forwarded only to adapters built from a GetClientAdCommand.
     */
    @Nullable
    private NativeAdConfig nativeAdConfig;

    /**
     * Every native ad uses the interstitial banner size and the adapters listed by the native
     * registry; the storage is the one AdUnitStorage.getInstance returns for this ad unit id and
     * the native type.
     */
    NativeAdImpl(@NonNull Context context, @NonNull String adUnitId,
            @Nullable NativeAdView.Builder adViewBuilder,
            @Nullable NativeAdView.Attributes adViewAttributes,
            @NonNull VisibilityChecker visibilityChecker,
            @Nullable PhasedLoadable.Listener phasedListener,
            @Nullable NativeAdConfig nativeAdConfig,
            boolean dynamicTemplate) {
        super(
                context,
                adUnitId,
                AdType.NATIVE,
                BannerSize.BANNER_SIZE_INTERSTITIAL,
                NativeMediationAdapterRegistry.getAvailableAdapters(),
                AdUnitStorage.getInstance(adUnitId, AdType.NATIVE)
        );
        this.adViewBuilder = adViewBuilder;
        this.adViewAttributes = adViewAttributes;
        this.visibilityChecker = visibilityChecker;
        this.phasedListener = phasedListener;
        this.dynamicTemplate = dynamicTemplate;
        this.nativeAdConfig = nativeAdConfig;
    }

    /**
     * Renders only when the ad is ready and an adapter exists; otherwise it logs and returns. A
     * DynamicNativeAdView is emptied and re-inflated from the stored template first, so rendering
     * the same view twice doesn't stack children. Without a stored template nothing is rendered at
     * all. A FullscreenNativeAdView is placed in a shown dialog before the adapter binds the ad
     * with the storage's impression options.
     */
    @UiThread
    public void renderAdView(@NonNull NativeAdView adView, @NonNull VisibilityChecker visibilityChecker) {
        if (!isReady() || adapter == null) {
            Logger.info("Can't show ad ID: " + adUnitId + ". Cause it's not ready. State is " + adState);
            return;
        }

        if (adView instanceof DynamicNativeAdView) {
            if (adView.getChildCount() > 0) {
                adView.removeAllViews();
            }

            final DynamicLayoutTemplate dynamicLayoutTemplate = adUnitStorage.getDynamicLayoutTemplate();

            if (dynamicLayoutTemplate == null) {
                Logger.error("Can't show ad ID: " + adUnitId + ". Dynamic template it's not ready. State is " + adState);
                return;
            }

            ((DynamicNativeAdView) adView).inflate(adView.getContext(), dynamicLayoutTemplate);
        }

        if (adView instanceof FullscreenNativeAdView) {
            showFullscreenTemplate((FullscreenNativeAdView) adView);
        }

        adapter.renderAdView(adView, visibilityChecker, adUnitStorage.getImpressionOptions());
    }

    /**
     * Applies the stored attributes, if any, and then renders with the checker given at
     * construction.
     */
    @Override
    @UiThread
    public void renderAdView(@NonNull NativeAdView adView) {
        if (this.adViewAttributes != null) {
            adView.setAttributes(this.adViewAttributes);
        }
        renderAdView(adView, visibilityChecker);
    }

    @Override
    @UiThread
    @Nullable
    public NativeAdView renderAdView() {

        // A fresh view is created with a null second argument and returned even when rendering
        // bailed out because the ad wasn't ready, so callers get an unfilled view in that case.
        if (this.adViewBuilder != null) {
            NativeAdView adView = this.adViewBuilder.createAdView(getContext(), null);
            renderAdView(adView);
            return adView;
        } else {
            Logger.info("Can't show ad ID: " + adUnitId + ". No NativeAdView.Builder defined");
            return null;
        }

    }

    @Override
    @Nullable
    public NativeAdCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(@Nullable NativeAdCallback callback) {
        this.callback = callback;
    }

    @Override
    @Nullable
    public NativeAdView.Attributes getAdViewAttributes() {
        return this.adViewAttributes;
    }

    @Override
    @Nullable
    public NativeAdView.Builder getAdViewBuilder() {
        return this.adViewBuilder;
    }

    /**
     * After the base load starts, a template fetch is started only in dynamic mode and only when
     * no valid template is stored; its outcome arrives in templateLoaderCallback.
     */
    @Override
    @UiThread
    public void loadMediation() {
        super.loadMediation();

        if (dynamicTemplate) {
            final DynamicLayoutTemplate dynamicLayoutTemplate = adUnitStorage.getDynamicLayoutTemplate();
            if (dynamicLayoutTemplate == null || !dynamicLayoutTemplate.isValid()) {
                getTemplateLoader().startLoading(getTemplateLoadable(), templateLoaderCallback);
            }
        }
    }

    /**
     * An instance built from a cached ad is only cleared, not destroyed through the base class. In
     * both cases the template loader is released and dropped, so a later loadMediation creates a
     * new one.
     */
    @Override
    public void destroy() {
        if (isCached) {
            clear();
        } else {
            super.destroy();
        }

        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    @Override
    protected void loadMediationSuccess(@NonNull MediationResponse mediationResponse) {
        // Set before calling super so that any adapter the factory builds afterwards reads the
        // value from this response.
        videoAllowed = mediationResponse.isNativeVideoAllowed();
        super.loadMediationSuccess(mediationResponse);
    }

    @Override
    @NonNull
    @UiThread
    protected NativeMediationAdapter buildMediationAdapter(@NonNull MediationCommand command) throws InvalidConfigurationException {
        // Each command gets its own listener, so the video-completion flag is tracked per command;
        // the command is given a factory wired to that listener.
        final NativeMediationAdapterListener mediationListener = new NativeMediationAdapterListener(command);
        return command.buildMediationAdapter(new NativeMediationAdapterFactory(mediationListener));
    }

    @Override
    protected void notifyOnAdLoaded() {
        // Example: if the ad is ready but the template is still downloading, this returns early.
        // The call from onLoadCompleted, made after the template is stored, then passes both
        // checks and delivers onAdLoaded.
        if (dynamicTemplate) {
            final DynamicLayoutTemplate dynamicLayoutTemplate = adUnitStorage.getDynamicLayoutTemplate();
            if (dynamicLayoutTemplate == null || !dynamicLayoutTemplate.hasLayout()) return;
            if (!isReady()) return;
        }
        if (callback != null) {
            callback.onAdLoaded(NativeAdImpl.this);
        }
        // adapterId is recorded even when no callback is set.
        if (adapter != null) {
            adapterId = adapter.getUniqueId();
        }
    }

    @Override
    protected void notifyOnAdFailed(@NonNull ResponseStatus status) {
        if (callback != null) {
            callback.onAdFailed(NativeAdImpl.this, status);
        }
    }

    @Override
    protected void notifyOnAdOpened() {
        if (callback != null) {
            callback.onAdOpened(NativeAdImpl.this);
        }
    }

    @Override
    protected void notifyOnAdClicked() {
        if (callback != null) {
            callback.onAdClicked(NativeAdImpl.this);
        }
    }

    @Override
    protected void notifyOnAdClosed() {
        if (callback != null) {
            callback.onAdClosed(NativeAdImpl.this);
        }
    }

    /**
     * Not an override; it is reached only from the listener's video completion, posted to
     * UI_HANDLER.
     */
    private void notifyOnAdCompleted() {
        if (callback != null) {
            callback.onAdCompleted(NativeAdImpl.this);
        }
    }

    @NonNull
    private Loader getTemplateLoader() {
        if (loader == null) {
            loader = new Loader("Belbelix_Loader_DynamicTemplate");
        }
        return loader;
    }

    /**
     * The loadable pairs a handshake call with a template download, each with its own HttpClient.
     * It is cached, so later loads reuse the same ad unit id, adapters and storage.
     */
    @NonNull
    private Loader.Loadable getTemplateLoadable() {
        if (loadable == null) {
            HandshakeCall handshakeCall = new HandshakeCall(adUnitId, availableAdapters, AdType.NATIVE, adUnitStorage, new HttpClient(true));
            loadable = new DynamicLayoutTemplateLoadable(context, adUnitId, adUnitStorage, handshakeCall, new HttpClient(false));
        }

        return loadable;
    }

    /**
     * Helper method that call failure and interrupt load ad
     *
     * @param status the reason of the failure
     */
    private void callFailureWithInterruptLoadAd(@NonNull ResponseStatus status) {
        // Failure is reported through the base first, and then the adapter still loading, if any,
        // is told to stop, because in dynamic mode the ad can't be rendered without its template.
        loadMediationFailure(status);
        if (newAdapter != null) {
            newAdapter.interruptLoadAd();
        }
    }

    /**
     * A cancelled load is reported as EMPTY; a null result or an IO error is reported as ERROR.
     * All three also interrupt the pending adapter.
     */
    @NonNull
    private final Loader.Callback templateLoaderCallback = new Loader.Callback() {
        @Override
        @UiThread
        public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
            callFailureWithInterruptLoadAd(ResponseStatus.EMPTY);
        }

        @Override
        @UiThread
        public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
            final DynamicLayoutTemplate dynamicLayoutTemplate = ((DynamicLayoutTemplateLoadable) loadable).getResult();
            // The template is stored before notifyOnAdLoaded is called, because that method reads
            // it back from adUnitStorage.
            if (dynamicLayoutTemplate != null) {
                adUnitStorage.setDynamicLayoutTemplate(dynamicLayoutTemplate);
                notifyOnAdLoaded();
            } else {
                callFailureWithInterruptLoadAd(ResponseStatus.ERROR);
            }
        }

        @Override
        @UiThread
        public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
            // A ServerException is logged by its message only; other IO errors are also logged
            // with their stack trace.
            if (e instanceof ServerException) {
                Logger.error(e.getMessage());
            } else {
                Logger.error(e.getMessage(), e);
            }

            callFailureWithInterruptLoadAd(ResponseStatus.ERROR);
        }
    };

    /**
     * One listener per mediation command; it adds video completion on top of the base listener
     * callbacks.
     */
    private final class NativeMediationAdapterListener extends BaseMediationAdapterListener<NativeMediationAdapter, NativeAdImpl> implements
            NativeMediationListener {

        /**
         * Keeps the same video completion from being reported twice; it is reset whenever a banner
         * loads.
         */
        private boolean isVideoCompleted;

        private NativeMediationAdapterListener(@NonNull MediationCommand command) {
            super(NativeAdImpl.this, command);
        }

        @Override
        protected void onBannerLoaded(@NonNull MediationCommand command) {
            super.onBannerLoaded(command);
            isVideoCompleted = false;
        }

        @Override
        public final void onVideoComplete() {
            // Events for a command the base listener treats as unknown are dropped.
            if (isUnknownMediationCommand(mediationCommand)) {
                return;
            }

            onVideoComplete(mediationCommand);
        }

        @CallSuper
        final void onVideoComplete(@NonNull final MediationCommand command) {
            // Runs at most once per loaded banner. The flag is set before the callback is posted
            // and the report is sent, so a repeated completion triggers neither.
            if (isVideoCompleted) {
                return;
            }

            isVideoCompleted = true;

            Logger.info(String.format("Ad video from [%s] network is completed: ", command.getAdNetworkId()));
            Logger.debug("With token: " + command.getMediationToken());

            // Posted to UI_HANDLER so the callback runs on that handler's thread, whatever thread
            // the adapter reports on.
            UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    notifyOnAdCompleted();
                }
            });

            // The report carries the ad unit id, the available adapters, the native type, and the
            // command's network id and token. It is posted with the application context.
            new VideoReportApiRequest()
                    .withAdUnitId(adUnitId)
                    .withAvailableAdapters(availableAdapters)
                    .withBannerType(AdType.NATIVE)
                    .withAdNetworkId(command.getAdNetworkId())
                    .withMediationToken(command.getMediationToken())
                    .post(context.getApplicationContext());
        }

    }

    /**
     * Builds the adapter for each kind of command. All adapters share one listener, the current
     * videoAllowed and the interstitial banner size.
     */
    @VisibleForTesting
    class NativeMediationAdapterFactory extends MediationAdapterFactory<NativeMediationAdapter> {

        @NonNull
        private final NativeMediationListener listener;

        private NativeMediationAdapterFactory(@NonNull NativeMediationListener listener) {
            this.listener = listener;
        }

        @Override
        @NonNull
        public NativeMediationAdapter build(@NonNull GetClientAdCommand command) throws InvalidConfigurationException {
            // The request data combines the stored user profile, the device location and the
            // command's network settings. The registry then picks the adapter by network id and
            // also receives nativeAdConfig.
            final AdRequestData adRequestData = new AdRequestData.Builder()
                    .setUserProfile(UserDataStorage.getInstance().getUserData())
                    .setBannerSize(BannerSize.BANNER_SIZE_INTERSTITIAL)
                    .setLocation(DeviceUtils.getLocation(context.getApplicationContext()))
                    .setServerParameters(command.getAdNetworkSettings())
                    .build();
            return NativeMediationAdapterRegistry.build(
                    command.getAdNetworkId(),
                    context,
                    adRequestData,
                    videoAllowed,
                    listener,
                    MediationLogger.LOGGER,
                    nativeAdConfig
            );
        }

        @Override
        @NonNull
        public NativeMediationAdapter build(@NonNull ShowAdCommand command) throws InvalidConfigurationException {
            // Ad content that is already in the command is wrapped in a BelbelixNativeAdapter
            // together with its callbacks.
            return new BelbelixNativeAdapter(
                    context, command.getNativeData(), command.getCallbacks(), videoAllowed, phasedListener, listener, MediationLogger.LOGGER
            );
        }

        @Override
        @NonNull
        public NativeMediationAdapter build(@NonNull GetServerAdCommand command) throws InvalidConfigurationException {
            final String requestData = command.getRequestData();
            final String mediationToken = command.getMediationToken();
            // Both the request data and the mediation token are required; a null or empty one
            // throws InvalidConfigurationException instead of building an adapter.
            if (TextUtils.isEmpty(requestData) || TextUtils.isEmpty(mediationToken)) {
                throw new InvalidConfigurationException("Not all mandatory parameters are present");
            }

            final GetAdCall call = new GetAdCall(
                    adUnitId,
                    NativeMediationAdapterRegistry.getAvailableAdapters(),
                    AdType.NATIVE,
                    BannerSize.BANNER_SIZE_INTERSTITIAL,
                    mediationToken,
                    requestData,
                    NativeAdImpl.this.adUnitStorage,
                    new HttpClient()
            );

            final GetAdLoadable loadable = new GetAdLoadable(context, call);
            // The server adapter is given a GetAdLoadable around a GetAdCall that uses this ad
            // unit's storage and a new HttpClient.
            return new ServerAdNativeMediationAdapter(context, command, videoAllowed, loadable, phasedListener, listener, MediationLogger.LOGGER);
        }
    }

    /**
     * Shows the view in a full-screen translucent dialog. The close button dismisses it, and any
     * dismissal, not only the close button, calls adapter.onClose when an adapter exists.
     */
    private void showFullscreenTemplate(@NonNull final FullscreenNativeAdView fullscreenNativeAdView) {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(@NonNull DialogInterface dialog) {
                if (adapter != null) {
                    adapter.onClose();
                }
            }
        });

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.addContentView(fullscreenNativeAdView, layoutParams);

        fullscreenNativeAdView.setCloseBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Prints this ad's id, state and identity hash. If the adapter implements Dumpable, it then
     * dumps itself two spaces deeper.
     */
    public void dump(@NonNull Printer printer, @NonNull String indent) {
        printer.println(indent + "NativeAd (" + toString() + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        if (adapter instanceof Dumpable) {
            ((Dumpable) adapter).dump(printer, indent + "  ");
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "id:" + id + ", " + "state:" + adState;
    }

    /**
     * Delegates straight to the base loadAd and does no extra reset of template or listener state.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @Override
    public void reloadAd() {
        loadAd();
    }
}
