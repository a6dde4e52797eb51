package com.belbelix.sdk.nativead;

import android.Manifest.permission;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.StandaloneVisibilityChecker;
import com.belbelix.sdk.mediation.VisibilityOptions;
import com.belbelix.sdk.mediation.VisibilityTracker;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
import com.belbelix.sdk.nativead.listeners.StreamNativeAdCallback;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapterRegistry;
import com.belbelix.sdk.network.HandshakeCall;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.ServerException;
import com.belbelix.sdk.network.StreamAdSettingsLoadable;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.util.List;
import java.util.WeakHashMap;

/**
 * This class is used to decorate any BaseAdapter instance with an additional content and manage the property from the Belbelix Service.
 */
public class StreamAdBaseAdapter extends PlacedBaseAdapter implements Loader.Callback {

    @NonNull
    private static final StandaloneVisibilityChecker VISIBILITY_CHECKER;
    @NonNull
    private static final VisibilityOptions VISIBILITY_OPTIONS;

    static {
        VISIBILITY_CHECKER = new StandaloneVisibilityChecker();
        VISIBILITY_OPTIONS = new VisibilityOptions(1);
    }

    @NonNull
    private final Context context;
    @NonNull
    private final NativeAdView.Builder adViewBuilder;
    @Nullable
    private final NativeAdView.Attributes adViewAttributes;
    @NonNull
    private final VisibilityTracker visibilityTracker;
    @NonNull
    private final StreamAdPlacement placementAd;
    @NonNull
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    @Nullable
    private StreamNativeAdCallback callback;
    @Nullable
    private Loader loader;
    @NonNull
    private final Loader.Loadable loadable;
    @NonNull
    private final WeakHashMap<View, Integer> viewPositions;

    @RequiresPermission(permission.ACCESS_NETWORK_STATE)
    protected StreamAdBaseAdapter(@NonNull Context context,
                                  @NonNull BaseAdapter adapter, @NonNull String adUnitID,
                                  @NonNull NativeAdView.Builder adViewBuilder,
                                  @Nullable NativeAdView.Attributes adViewAttributes,
                                  @Nullable StreamNativeAdCallback callback,
                                  @Nullable NativeAdConfig nativeAdConfig
    ) {
        this(
                context, adapter, adUnitID,
                adViewBuilder, adViewAttributes,
                VisibilityTracker.build(context),
                new StreamAdPlacement(
                        StreamAdSource.getInstance(context, adUnitID),
                        callback, adViewBuilder == DynamicNativeAdView.BUILDER, nativeAdConfig
                ),
                callback
        );
    }

    @VisibleForTesting
    StreamAdBaseAdapter(@NonNull Context context,
                        @NonNull BaseAdapter adapter, @NonNull String adUnitID,
                        @NonNull NativeAdView.Builder adViewBuilder,
                        @Nullable NativeAdView.Attributes adViewAttributes,
                        @NonNull VisibilityTracker visibilityTracker,
                        @NonNull StreamAdPlacement placementAd,
                        @Nullable StreamNativeAdCallback callback
    ) {
        super(adapter);

        this.context = context;
        this.adViewBuilder = adViewBuilder;
        this.adViewAttributes = adViewAttributes;
        this.visibilityTracker = visibilityTracker;
        this.placementAd = placementAd;
        this.callback = callback;

        viewPositions = new WeakHashMap<>();
        final AdUnitStorage adUnitStorage = AdUnitStorage.getInstance(adUnitID, AdType.NATIVE);
        loadable = new StreamAdSettingsLoadable(
                context,
                adUnitStorage,
                new HandshakeCall(
                        adUnitID,
                        NativeMediationAdapterRegistry.getAvailableAdapters(),
                        AdType.NATIVE,
                        adUnitStorage,
                        new HttpClient()
                )
        );

        visibilityTracker.setListener(new VisibilityTracker.Listener() {
            @Override
            public void onVisibilityChanged(@NonNull List<View> viewsWithVisibleAreaChanged, @NonNull List<View> viewsWithInvisibleAreaChanged) {
                handleVisibilityChange(viewsWithVisibleAreaChanged);
            }
        });

        // track the ad set changes
        placementAd.setListener(new StreamAdPlacement.Listener() {
            @Override
            public void onAdSetChanged() {
                dataSetObservable.notifyChanged();
            }
        });

        init();
    }

    private static void clearClickListeners(@NonNull final ViewGroup root) {
        clearClickListener(root);

        // we need to clear listeners for all the children
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                clearClickListeners((ViewGroup) child);
            } else if (child != null) {
                clearClickListener(child);
            }
        }
    }

    private static void clearClickListener(@NonNull View view) {
        // reset click handling left over from a previously rendered ad
        view.setOnClickListener(null);
        view.setClickable(false);
    }

    /**
     * Must be called when the current adapter is not going to be used anymore.
     */
    @UiThread
    public void destroy() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        visibilityTracker.destroy();
        placementAd.destroy();
    }


    /**
     * Must be called after the adapter instantiation to initiate the process of loading ads from the Belbelix Service
     */
    @UiThread
    @RequiresPermission(permission.INTERNET)
    public void loadAd() {
        getLoader().startLoading(loadable, this);
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        final StreamAdSettingsLoadable streamAdLoadable
                = (StreamAdSettingsLoadable) loadable;
        placementAd.setPositionTranslator(streamAdLoadable.getStreamAdPositioning());
        placementAd.setAdPoolSettings(streamAdLoadable.getInFeedAdPoolSettings());
        placementAd.loadAd();
    }

    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
    }

    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
        if (e instanceof ServerException) {
            Logger.error(e.getMessage());
        } else {
            Logger.error(e.getMessage(), e);
        }
        if (callback != null) {
            callback.onStreamAdLoadFailed();
        }
    }

    @NonNull
    private Loader getLoader() {
        if (loader == null) {
            loader = new Loader("Belbelix_StreamAdAdapter_Loader");
        }

        return loader;
    }

    /* PlacedBaseAdapterDelegate implementation */

    @Override
    public void registerPlacedDataSetObserver(@NonNull DataSetObserver dataSetObserver) {
        dataSetObservable.registerObserver(dataSetObserver);
    }

    @Override
    public void setOriginalCount(int originalCount) {
        placementAd.setCount(originalCount);
    }

    @Override
    public int getAdjustedCount() {
        return placementAd.getAdjustedCount();
    }

    @Override
    public int getOriginalPosition(int adjustedPosition) {
        return placementAd.getOriginalPosition(adjustedPosition);
    }

    @Override
    public boolean isPlacedPosition(int position) {
        return placementAd.isPlacedPosition(position);
    }

    @Nullable
    @Override
    public Object getPlacedItem(int position) {
        return placementAd.getPlacedAd(position);
    }

    @Override
    public long getPlacedItemId(int position) {
        final Object item = getPlacedItem(position);
        return item != null ? -System.identityHashCode(item) : 0;
    }

    @Nullable
    @UiThread
    @Override
    public View getPlacedView(int position, @Nullable View convertView, @Nullable ViewGroup parent) {
        final NativeAdImpl placedAd = placementAd.getPlacedAd(position);

        NativeAdView adView = null;

        if (placedAd != null) {
            if (convertView instanceof NativeAdView) {
                final NativeAdView attachedAdView = (NativeAdView) convertView;
                // a view already showing this ad is returned as it is
                boolean usePreviousAdView = placedAd.id.equals(attachedAdView.adId);
                if (usePreviousAdView) {
                    return attachedAdView;
                }
                adView = attachedAdView;
            }

            if (adView == null) {
                adView = adViewBuilder.createAdView(context, parent);
                if (adViewAttributes != null) {
                    adView.setAttributes(adViewAttributes);
                }
            } else {
                // the reused view may still carry click handling of the previous ad
                clearClickListeners(adView);
            }

            placedAd.renderAdView(adView);

            adView.adId = placedAd.id;
        }

        return adView;
    }

    @Override
    public void onBindView(@NonNull View adapterView, int position) {
        viewPositions.put(adapterView, position);
        visibilityTracker.addView(adapterView, VISIBILITY_CHECKER, VISIBILITY_OPTIONS);
    }

    @Override
    public boolean isViewInstantiated(@Nullable View convertView) {
        return convertView instanceof NativeAdView;
    }

    @Override
    public int getPlacedViewTypeCount() {
        return 9;
    }

    @Override
    public int getPlacedItemViewType(int position) {
        final NativeAdImpl placedAd = placementAd.getPlacedAd(position);
        return placedAd == null ? -1 : placedAd.adapterId;
    }

    private void handleVisibilityChange(@NonNull List<View> viewsWithVisibleAreaChanged) {
        int minVisible = Integer.MAX_VALUE;
        int maxVisibile = 0;
        for (final View view : viewsWithVisibleAreaChanged) {
            final Integer position = viewPositions.get(view);
            if (position == null) {
                continue;
            }
            minVisible = Math.min(position, minVisible);
            maxVisibile = Math.max(position, maxVisibile);
        }
        placementAd.setVisibleRange(minVisible, maxVisibile + 1);
    }

    /**
     * Set {@link StreamNativeAdCallback} for the current {@link StreamAdBaseAdapter} instance.
     *
     * @param callback new {@link StreamNativeAdCallback} instance
     */
    public void setStreamNativeAdCallback(@Nullable StreamNativeAdCallback callback) {
        this.callback = callback;
    }

    public void dump() {
        final Printer printer = new DumpPrinter();
        dump(printer, "  ");
    }

    private void dump(@NonNull Printer printer, @NonNull String prefix) {
        printer.println(prefix + this + " @ " + SystemClock.elapsedRealtime());
        visibilityTracker.dump(printer, prefix + "  ");
        placementAd.dump(printer, prefix + "  ");
    }

    /**
     * The Builder is a fluent interface for building the {@link StreamAdBaseAdapter} instance.
     * For example:
     * <pre>
     *     StreamAdBaseAdapter adapter = new Builder()
     *      .setAdapter(storageAdapter)
     *      .setStreamNativeAdCallback(nativeAdCallback)
     *      .setAdViewBuilder(adViewBuilder, null)
     *      .setAdUnitId("adUnitId")
     *      .build(activity);
     * </pre>
     */
    public static class Builder {
        @Nullable
        private BaseAdapter adapter;
        @Nullable
        private String adUnitId;
        @Nullable
        private NativeAdView.Builder adViewBuilder;
        @Nullable
        private NativeAdView.Attributes adViewAttributes;
        @Nullable
        private StreamNativeAdCallback callback;
        @Nullable
        private NativeAdConfig.Builder nativeAdConfig;

        /**
         * Sets the {@link BaseAdapter} that the {@link StreamAdBaseAdapter} instance will be returning ad views for.
         *
         * @param adapter The {@link BaseAdapter} that contains the data that the caller wants the ad-aware adapter to display.
         */
        public @NonNull
        Builder setAdapter(@Nullable BaseAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * Sets the Ad Unit ID for which the {@link StreamAdBaseAdapter} will be loading and rendering ads.
         *
         * @param adUnitId A unique identifier associated with the publisher's app and ad placements.
         */
        public @NonNull
        Builder setAdUnitId(@Nullable String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        /**
         * Sets the Belbelix View which should be used by the {@link StreamAdBaseAdapter} for rendering ads.
         *
         * @param adViewBuilder An object that implements the {@link NativeAdView.Builder} protocol.
         */
        public @NonNull
        Builder setViewBuilder(@Nullable NativeAdView.Builder adViewBuilder) {
            this.adViewBuilder = adViewBuilder;
            return this;
        }

        /**
         * Sets the Belbelix View and view attributes which should be used by the {@link StreamAdBaseAdapter} for rendering ads.
         * <p>
         * If {@link DynamicNativeAdView#BUILDER} is used, then correspondent attributes should be passed to this method.
         *
         * @param adViewBuilder   An object that implements the {@link NativeAdView.Builder} protocol.
         * @param adViewAttributes An object that contains the correspondent {@link NativeAdView.Attributes} to @{@link NativeAdView.Builder} which was passed to this method. Can be null.
         */
        public @NonNull
        Builder setAdViewBuilder(@NonNull NativeAdView.Builder adViewBuilder, @Nullable NativeAdView.Attributes adViewAttributes) {
            this.adViewBuilder = adViewBuilder;
            this.adViewAttributes = adViewAttributes;
            return this;
        }

        /**
         * Sets the {@link NativeAdView.Attributes} which
         * should be applied to {@link NativeAdView}. Must be used only together with {@link DynamicNativeAdView#BUILDER}.
         *
         * @param adViewAttributes view attributes.
         */
        public @NonNull
        Builder setAdViewAttributes(@Nullable NativeAdView.Attributes adViewAttributes) {
            this.adViewAttributes = adViewAttributes;
            return this;
        }

        /**
         * Sets the {@link StreamNativeAdCallback} fluently for the builder.
         *
         * @param callback An {@link StreamNativeAdCallback}
         */
        public @NonNull
        Builder setStreamNativeAdCallback(@Nullable StreamNativeAdCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Sets the {@link StreamNativeAdCallback} fluently for the builder.
         *
         * @param callback An {@link StreamNativeAdCallback}
         * @deprecated use {@link #setStreamNativeAdCallback(StreamNativeAdCallback)} instead
         */
        @Deprecated
        public @NonNull
        Builder setNativeAdCallback(@Nullable StreamNativeAdCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Sets the {@link NativeAdConfig.Builder} fluently for the builder.
         *
         * @param nativeAdConfig An {@link NativeAdConfig.Builder}
         */
        public @NonNull
        Builder setNativeAdConfig(@Nullable NativeAdConfig.Builder nativeAdConfig) {
            this.nativeAdConfig = nativeAdConfig;
            return this;
        }

        /**
         * Builds an {@link StreamAdBaseAdapter} instance that is ready to be enabled in provided Activity.
         * This method will throw an IllegalArgumentException if required values are not specified:
         * <ul>
         * <li>{@link #setAdapter(BaseAdapter)}</li>
         * <li>{@link #setAdUnitId(String)}</li>
         * <li>{@link #setViewBuilder(NativeAdView.Builder)}</li>
         * </ul>
         *
         * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
         * @return An {@link StreamAdBaseAdapter} that is ready to be applied to the ListView.
         * @throws IllegalArgumentException if required parameters are not specified
         */
        @RequiresPermission(permission.ACCESS_NETWORK_STATE)
        public @NonNull
        StreamAdBaseAdapter build(@NonNull Context context) {
            if (adapter == null) {
                throw new IllegalArgumentException("adapter");
            }
            if (TextUtils.isEmpty(adUnitId)) {
                throw new IllegalArgumentException("adUnitId");
            }
            if (adViewBuilder == null || adViewBuilder == FullscreenNativeAdView.BUILDER) {
                throw new IllegalArgumentException("adViewBuilder");
            }
            return new StreamAdBaseAdapter(
                    context,
                    adapter, adUnitId,
                    adViewBuilder, adViewAttributes,
                    callback,
                    nativeAdConfig == null ? null : nativeAdConfig.build()
            );
        }
    }

    private static class DumpPrinter implements Printer {

        @Override
        public void println(String s) {
            Log.d("Dump", s);
        }
    }
}
