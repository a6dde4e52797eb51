package com.belbelix.sdk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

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
 * The adapter of a getServerAd command: it fetches the ad from the ad server (getAd, with the
 * command's request data), then an adapter of the SDK's own ads shows it and reports to the same
 * listener
 *
 * @param <L> the kind of mediation listener
 * @param <T> the kind of adapter that shows the fetched ad
 */
public abstract class ServerAdMediationAdapter<L extends MediationListener, T extends MediationAdapter>
        implements MediationAdapter {

    @NonNull
    protected final Context context;
    @NonNull
    protected final L mediationListener;
    @Nullable
    protected T adapter;
    protected boolean isDestroyed;

    @NonNull
    private final GetAdLoadable getAdLoadable;
    @Nullable
    private Loader loader;

    protected ServerAdMediationAdapter(@NonNull Context context,
                                       @NonNull GetServerAdCommand getServerAdCommand,
                                       @NonNull GetAdLoadable getAdLoadable,
                                       @NonNull L mediationListener) {
        this.context = context;
        this.getAdLoadable = getAdLoadable;
        this.mediationListener = mediationListener;
    }

    /**
     * The adapter that shows the ad the server sent
     */
    protected abstract T initBelbelixAdapter(@NonNull ShowAdCommand showAdCommand)
            throws InvalidConfigurationException;

    @Override
    public void loadAd() {
        if (isDestroyed) {
            return;
        }
        mediationListener.onStartLoad();
        loader = new Loader("Belbelix_Loader_GetAd");
        loader.startLoading(getAdLoadable, new Loader.Callback() {
            @Override
            public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
            }

            @Override
            public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
                final ShowAdCommand showAdCommand = getAdLoadable.getResult();
                if (showAdCommand == null) {
                    Logger.info("The server sent no ad to show");
                    mediationListener.onFailedToLoad(AdapterStatus.ERROR);
                    return;
                }
                try {
                    adapter = initBelbelixAdapter(showAdCommand);
                } catch (InvalidConfigurationException e) {
                    Logger.warn("Can't show the server's ad: " + e.getMessage());
                    mediationListener.onFailedToLoad(AdapterStatus.ERROR);
                    return;
                }
                adapter.loadAd();
            }

            @Override
            public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
                Logger.error(e.getMessage(), e);
                mediationListener.onFailedToLoad(AdapterStatus.ERROR);
            }
        });
    }

    @Override
    public void interruptLoadAd() {
        if (isDestroyed) {
            return;
        }
        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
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
        if (adapter != null) {
            adapter.onActivityDestroyed();
        }
    }
}
