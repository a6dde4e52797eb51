/*
 * Runs one ad through a mediation round. loadMediation runs a MediationLoadable on a background
 * Loader, and mediationCallback either reports failure or turns the answer's commands into an
 * iterator. loadNextCommand builds and starts an adapter for each command in turn, skips any the
 * subclass rejects, and reports EMPTY when none are left. onAdapterLoaded and onAdapterFailed take
 * adapter results, while isUnknown and isLoading match an event to the shown or loading command.
 * Two adapter/command pairs are kept, so the shown ad stays live while the next one loads.
 */
package com.belbelix.sdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.MediationCall;
import com.belbelix.sdk.network.MediationLoadable;
import com.belbelix.sdk.network.ServerException;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * An ad that is filled through mediation: loading asks the ad server's mediation endpoint, then
 * tries the commands of its answer in order until an adapter loads an ad; the loaded adapter
 * replaces the one shown before
 *
 * @param <A> the kind of mediation adapter
 */
public abstract class BaseAd<A extends MediationAdapter> implements Ad, LifecycleCallback {

    @NonNull
    protected static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Tells this ad apart from others of the same unit
     */
    @NonNull
    public final String id = UUID.randomUUID().toString();

    @NonNull
    protected final Context context;
    @NonNull
    protected final String adUnitId;
    @NonNull
    protected final AdType adType;
    @NonNull
    protected final BannerSize bannerSize;
    @NonNull
    protected final Set<String> availableAdapters;
    @NonNull
    protected final AdUnitStorage adUnitStorage;
    @NonNull
    protected AdState adState = AdState.IDLE;

    /**
     * The adapter of the loaded ad
     */
    @Nullable
    public A adapter;

    /**
     * The adapter that is loading the next ad
     */
    @Nullable
    protected A newAdapter;

    @Nullable
    private MediationCommand command;
    @Nullable
    private MediationCommand newCommand;
    @Nullable
    private Iterator<MediationCommand> pendingCommands;
    @Nullable
    private Loader mediationLoader;

    protected BaseAd(@NonNull Context context,
                     @NonNull String adUnitId,
                     @NonNull AdType adType,
                     @NonNull BannerSize bannerSize,
                     @NonNull Set<String> availableAdapters,
                     @NonNull AdUnitStorage adUnitStorage) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.bannerSize = bannerSize;
        this.availableAdapters = availableAdapters;
        this.adUnitStorage = adUnitStorage;
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isReady() {
        return adapter != null && (adState == AdState.READY || adState == AdState.CLICK);
    }

    /**
     * Loads a new ad unless one is loading already
     */
    @UiThread
    public void loadAd() {
        // A load already in progress is not restarted; the request is dropped with a log line.
        if (adState == AdState.LOADING) {
            Logger.debug("Ad ID: " + adUnitId + " is loading already");
            return;
        }
        loadMediation();
    }

    @UiThread
    public void loadMediation() {
        // Unlike loadAd, this makes no LOADING check.
        adState = AdState.LOADING;
        // The Loader is reused across loads and is only made on the first load or after clear
        // released it.
        if (mediationLoader == null) {
            mediationLoader = new Loader("Belbelix_Loader_Mediation");
        }
        mediationLoader.startLoading(new MediationLoadable(context, new MediationCall(adUnitId,
                availableAdapters, adType, bannerSize, adUnitStorage, new HttpClient())), mediationCallback);
    }

    protected void loadMediationSuccess(@NonNull MediationResponse response) {
        // Replaces any earlier iterator; an empty command list falls straight through
        // loadNextCommand to an EMPTY failure.
        pendingCommands = response.getCommands().iterator();
        loadNextCommand();
    }

    protected void loadMediationFailure(@NonNull ResponseStatus status) {
        pendingCommands = null;
        newCommand = null;
        // An ad loaded earlier stays usable, so a failed reload leaves the state READY rather than
        // IDLE.
        adState = adapter != null ? AdState.READY : AdState.IDLE;
        notifyOnAdFailed(status);
    }

    private void loadNextCommand() {
        while (pendingCommands != null && pendingCommands.hasNext()) {
            final MediationCommand next = pendingCommands.next();
            try {
                // newCommand is set before the adapter is built, so isLoading already matches if
                // the adapter reports during its own loadAd.
                newCommand = next;
                newAdapter = buildMediationAdapter(next);
                newAdapter.loadAd();
                // Only one adapter loads at a time; its result comes back through onAdapterLoaded
                // or onAdapterFailed.
                return;
            } catch (InvalidConfigurationException e) {
                // A rejected command is logged and the loop goes on to the next one; only
                // InvalidConfigurationException is caught.
                Logger.warn("Can't load ad ID: " + adUnitId + " from " + next.getAdNetworkId() + ": "
                        + e.getMessage());
            }
        }
        // Reached once the iterator runs out; for example, with commands [A, B], where A was
        // rejected and B's adapter failed, control ends here.
        newAdapter = null;
        loadMediationFailure(ResponseStatus.EMPTY);
    }

    /**
     * The adapter of that command loaded its ad: it replaces the one shown before
     */
    void onAdapterLoaded(@NonNull MediationCommand loadedCommand) {
        // The old adapter is invalidated only when it is a different object, so the shown ad goes
        // away only once its replacement is ready.
        if (adapter != null && adapter != newAdapter) {
            adapter.invalidateAd();
        }
        adapter = newAdapter;
        command = loadedCommand;
        newAdapter = null;
        newCommand = null;
        // Commands still left are dropped, so the next load asks the server again.
        pendingCommands = null;
        adState = AdState.READY;
        notifyOnAdLoaded();
    }

    /**
     * The adapter of the loading command failed: the next command is tried
     */
    void onAdapterFailed() {
        // newCommand stays until the next command replaces it, or until loadMediationFailure
        // clears it when the list runs out.
        newAdapter = null;
        loadNextCommand();
    }

    void onClicked() {
        // CLICK still counts as ready in isReady.
        adState = AdState.CLICK;
        notifyOnAdClicked();
    }

    /**
     * Whether the command is neither the shown ad's nor the loading one's
     */
    boolean isUnknown(@NonNull MediationCommand mediationCommand) {
        // Commands are compared by identity, so after destroy nulls both fields, every command
        // counts as unknown.
        return mediationCommand != command && mediationCommand != newCommand;
    }

    boolean isLoading(@NonNull MediationCommand mediationCommand) {
        return mediationCommand == newCommand;
    }

    @NonNull
    protected abstract A buildMediationAdapter(@NonNull MediationCommand command)
            throws InvalidConfigurationException;

    protected abstract void notifyOnAdLoaded();

    protected abstract void notifyOnAdFailed(@NonNull ResponseStatus status);

    protected abstract void notifyOnAdOpened();

    protected abstract void notifyOnAdClicked();

    protected abstract void notifyOnAdClosed();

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
        if (newAdapter != null) {
            newAdapter.onActivityDestroyed();
        }
        // Only the mediation request is stopped; the adapter and command fields stay as they were.
        clear();
    }

    /**
     * Stops a mediation request in flight; a loaded ad stays
     */
    protected void clear() {
        if (mediationLoader != null) {
            mediationLoader.release();
            // Nulled so that the next loadMediation creates a new Loader.
            mediationLoader = null;
        }
    }

    /**
     * Drops the ad and the one loading
     */
    public void destroy() {
        clear();
        if (adapter != null) {
            adapter.invalidateAd();
        }
        if (newAdapter != null) {
            newAdapter.invalidateAd();
        }
        // Fields are reset after both adapters are invalidated, so isReady turns false and a late
        // adapter event matches no command.
        adapter = null;
        newAdapter = null;
        command = null;
        newCommand = null;
        pendingCommands = null;
        adState = AdState.IDLE;
    }

    @NonNull
    private final Loader.Callback mediationCallback = new Loader.Callback() {
        @Override
        public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
            // A released request leaves the state as after a failure, but the app is not told.
            adState = adapter != null ? AdState.READY : AdState.IDLE;
        }

        @Override
        public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
            // The cast holds because loadMediation only ever starts a MediationLoadable with this
            // callback.
            final MediationResponse response = ((MediationLoadable) loadable).getResult();
            if (response == null) {
                loadMediationFailure(ResponseStatus.ERROR);
            } else {
                loadMediationSuccess(response);
            }
        }

        @Override
        public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
            // A ServerException is logged by its message alone, any other IO error with its stack
            // trace; both report ERROR.
            if (e instanceof ServerException) {
                Logger.error(e.getMessage());
            } else {
                Logger.error(e.getMessage(), e);
            }
            loadMediationFailure(ResponseStatus.ERROR);
        }
    };
}
