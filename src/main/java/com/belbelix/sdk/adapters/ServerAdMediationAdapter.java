/*
 * Runs a two-step load for an ad the ad server hands out. loadAd starts a background Loader on the
 * GetAdLoadable with this object as its callback. onLoadCompleted reads the ShowAdCommand, builds
 * the inner adapter through the subclass hook and starts that adapter's load. The isDestroyed
 * flag, raised by invalidateAd, stops each acting load path from doing anything after
 * invalidation. Until the inner adapter exists, lifecycle events go nowhere. A missing ad, a bad
 * configuration, a network error or an interruption all reach the listener as AdapterStatus.ERROR.
 */
package com.belbelix.sdk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationListener;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.Loader;

import java.io.IOException;

/**
 * The adapter of a server-ad command: it fetches the ad from the ad server (getAd), then hands
 * the show command it got to the SDK's own adapter, which loads and shows it
 *
 * @param <L> the mediation listener
 * @param <T> the SDK's own adapter of that kind of ad
 */
public abstract class ServerAdMediationAdapter<L extends MediationListener, T extends MediationAdapter>
        implements MediationAdapter, Loader.Callback {

    @NonNull
    protected final Context context;
    @NonNull
    protected final L mediationListener;
    @Nullable
    protected T adapter;
    /**
     * Only invalidateAd sets this, and only to true, so an invalidated instance ignores later
     * loadAd calls and loader callbacks.
     */
    protected boolean isDestroyed;

    @NonNull
    private final GetServerAdCommand command;
    @NonNull
    private final GetAdLoadable getAdLoadable;
    @Nullable
    private Loader loader;

    protected ServerAdMediationAdapter(@NonNull Context context,
                                       @NonNull GetServerAdCommand command,
                                       @NonNull GetAdLoadable getAdLoadable,
                                       @NonNull L mediationListener) {
        this.context = context;
        this.command = command;
        this.getAdLoadable = getAdLoadable;
        this.mediationListener = mediationListener;
    }

    /**
     * The SDK's own adapter for the fetched ad
     */
    protected abstract T initBelbelixAdapter(@NonNull ShowAdCommand showAdCommand)
            throws InvalidConfigurationException;

    @UiThread
    @Override
    public void loadAd() {
        if (isDestroyed) {
            return;
        }
        // The start is reported before the network request is made.
        mediationListener.onStartLoad();
        loader = new Loader("Belbelix_Loader_ServerAd");
        loader.startLoading(getAdLoadable, this);
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        if (isDestroyed) {
            return;
        }
        // The result is read from the GetAdLoadable held since construction, not from the loadable
        // argument; null means the answer carried no ad.
        final ShowAdCommand showAdCommand = getAdLoadable.getResult();
        if (showAdCommand == null) {
            Logger.warn("No ad in the server's answer for token " + command.getMediationToken());
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
            return;
        }
        try {
            // adapter is assigned before its loadAd so that lifecycle events and invalidateAd
            // already reach it while it loads; if the hook throws, adapter keeps its earlier value
            // (null on a first load).
            adapter = initBelbelixAdapter(showAdCommand);
            adapter.loadAd();
        } catch (InvalidConfigurationException e) {
            Logger.error("Can't show the server's ad: " + e.getMessage());
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
        }
    }

    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
        if (isDestroyed) {
            return;
        }
        Logger.error("Failed to get the server's ad: " + e.getMessage());
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
        // the adapter was invalidated
    }

    @Override
    public void interruptLoadAd() {
        if (isDestroyed) {
            return;
        }
        // Invalidating first raises isDestroyed, so a loader callback still on its way is ignored
        // and the listener hears only this one failure.
        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        // The flag goes up before the loader is released, so any callback arriving afterwards
        // returns at once.
        isDestroyed = true;
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (adapter != null) {
            adapter.invalidateAd();
        }
    }

    @Override
    public void onActivityResumed() {
        if (adapter != null) {
            adapter.onActivityResumed();
        }
    }

    @Override
    public void onActivityPaused() {
        if (adapter != null) {
            adapter.onActivityPaused();
        }
    }

    @Override
    public void onActivityDestroyed() {
        // Destroying the activity ends this adapter for good, the same way invalidateAd does, and
        // the listener is not told.
        invalidateAd();
    }
}
