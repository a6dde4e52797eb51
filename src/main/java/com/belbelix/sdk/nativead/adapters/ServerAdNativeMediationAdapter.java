/*
 * Adapts the generic server-ad mediation base class to native ads by creating a
 * BelbelixNativeAdapter from the server's show command and forwarding rendering and phased-loading
 * calls to it. Each forwarding method works on the inherited adapter field and does nothing, or
 * returns false for isVideoAvailable, while that field is null. The video flag and the optional
 * phased listener are only stored here and passed into the created adapter.
 */
package com.belbelix.sdk.nativead.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.belbelix.sdk.nativead.mediation.PhasedLoadable;
import com.belbelix.sdk.network.GetAdLoadable;

public class ServerAdNativeMediationAdapter
        extends ServerAdMediationAdapter<
        NativeMediationListener,
        BelbelixNativeAdapter>
        implements

        NativeMediationAdapter,
        PhasedLoadable {

    @NonNull
    private final MediationLogger mediationLogger;
    private final boolean videoAllowed;
    /**
     * May be null; BelbelixNativeAdapter then uses itself as the phased listener.
     */
    @Nullable
    private final PhasedLoadable.Listener phasedListener;

    public ServerAdNativeMediationAdapter(@NonNull Context context,
                                          @NonNull GetServerAdCommand getServerAdCommand,
                                          boolean videoAllowed,
                                          @NonNull GetAdLoadable getAdLoadable,
                                          @Nullable PhasedLoadable.Listener listener,
                                          @NonNull NativeMediationListener mediationListener,
                                          @NonNull MediationLogger mediationLogger) {
        super(context, getServerAdCommand, getAdLoadable, mediationListener);
        this.mediationLogger = mediationLogger;
        this.videoAllowed = videoAllowed;
        this.phasedListener = listener;
    }

    @UiThread
    @Override
    public void renderAdView(
            @NonNull NativeAdView adView,
            @NonNull VisibilityChecker visibilityChecker,
            @NonNull ImpressionOptions impressionOptions) {

        // Before an adapter exists nothing is drawn and nothing is logged.
        if (adapter != null) {
            adapter.renderAdView(adView, visibilityChecker, impressionOptions);
        }
    }

    @Override
    public void clear() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * The BelbelixNativeAdapter constructor throws InvalidConfigurationException when the show
     * command carries no native data, and it propagates from here.
     */
    @Override
    protected BelbelixNativeAdapter initBelbelixAdapter(
            @NonNull ShowAdCommand showAdCommand)
            throws InvalidConfigurationException {
        return new BelbelixNativeAdapter(context,
                showAdCommand.getNativeData(),
                showAdCommand.getCallbacks(),
                videoAllowed,
                phasedListener,
                mediationListener,
                mediationLogger);
    }

    @Override
    public void loadAdResources(@NonNull PhasedLoadable.Listener listener) {
        if (adapter != null) {
            // BelbelixNativeAdapter.loadAdResources does not use this listener; its results go to
            // the phased listener chosen at construction.
            adapter.loadAdResources(listener);
        }
    }

    @Override
    public void checkVideoAvailable(@NonNull PhasedLoadable.Listener listener) {
        if (adapter != null) {
            adapter.checkVideoAvailable(listener);
        }
    }

    @Override
    public void completeLoading() {
        if (adapter != null) {
            adapter.completeLoading();
        }
    }

    @Override
    public boolean isVideoAvailable() {
        // False until an adapter exists.
        return adapter != null && adapter.isVideoAvailable();
    }

    @Override
    public void setVideoAvailable(boolean videoAvailable) {
        if (adapter != null) {
            adapter.setVideoAvailable(videoAvailable);
        }
    }

    @Override
    public boolean isVideoAllowed() {
        // Answers from the stored flag, so the value is known before any adapter is created.
        return videoAllowed;
    }

    @Override
    public void onClose() {
        // Uses this class's own destroyed flag and reports the close directly rather than
        // delegating to the inner adapter.
        if (isDestroyed) {
            return;
        }

        mediationListener.onBannerClose();
    }

    @Override
    public int getUniqueId() {
        // Same value BelbelixNativeAdapter.getUniqueId returns.
        return 3;
    }
}
