package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.Printer;
import android.util.SparseArray;

import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.base.StreamAdPositioning;
import com.belbelix.sdk.nativead.listeners.StreamNativeAdCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Places the native ads of an in-feed pool among the rows of a list. The server's positioning
 * names the rows where ads go (as rows of the list with its ads); an ad is put into a slot only
 * once it is loaded and the slot is visible or just below the visible rows, and it stays there.
 * Rows of the original list shift down by the ads placed before them.
 */
@UiThread
class StreamAdPlacement implements StreamAdSource.Listener {

    interface Listener {

        void onAdSetChanged();
    }

    /**
     * How many rows below the visible ones get their ads in advance
     */
    private static final int LOOKAHEAD = 5;

    @NonNull
    private final StreamAdSource adSource;
    @Nullable
    private final StreamNativeAdCallback callback;
    private final boolean dynamicTemplate;
    @Nullable
    private final NativeAdConfig nativeAdConfig;
    @NonNull
    private final SparseArray<NativeAdImpl> placedAds = new SparseArray<>();
    @Nullable
    private Listener listener;
    @Nullable
    private StreamAdPositioning positioning;
    @Nullable
    private InFeedAdPoolSettings poolSettings;
    private int originalCount;
    private int visibleStart;
    private int visibleEnd;
    private boolean loading;

    StreamAdPlacement(@NonNull StreamAdSource adSource,
                      @Nullable StreamNativeAdCallback callback,
                      boolean dynamicTemplate,
                      @Nullable NativeAdConfig nativeAdConfig) {
        this.adSource = adSource;
        this.callback = callback;
        this.dynamicTemplate = dynamicTemplate;
        this.nativeAdConfig = nativeAdConfig;
    }

    void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    void setPositionTranslator(@Nullable StreamAdPositioning positioning) {
        this.positioning = positioning;
    }

    void setAdPoolSettings(@Nullable InFeedAdPoolSettings poolSettings) {
        this.poolSettings = poolSettings;
    }

    /**
     * Sets up the pool with the server's settings and starts filling it
     */
    void loadAd() {
        if (poolSettings != null) {
            adSource.setSettings(poolSettings.ttlMillis, poolSettings.capacity);
        }
        adSource.setDynamicTemplate(dynamicTemplate);
        adSource.setNativeAdConfig(nativeAdConfig);
        loading = true;
        adSource.loadAd(callback, this);
    }

    void destroy() {
        loading = false;
        listener = null;
        for (int i = 0; i < placedAds.size(); i++) {
            placedAds.valueAt(i).destroy();
        }
        placedAds.clear();
    }

    @Override
    public void onAdsAvailable() {
        if (loading) {
            placeAds();
        }
    }

    void setCount(int originalCount) {
        this.originalCount = originalCount;
        // ads that no longer stand between rows of the list leave it
        for (int i = placedAds.size() - 1; i >= 0; i--) {
            if (placedAds.keyAt(i) >= getAdjustedCount()) {
                placedAds.removeAt(i);
            }
        }
        placeAds();
    }

    int getAdjustedCount() {
        return originalCount + placedAds.size();
    }

    boolean isPlacedPosition(int position) {
        return placedAds.get(position) != null;
    }

    @Nullable
    NativeAdImpl getPlacedAd(int position) {
        return placedAds.get(position);
    }

    int getOriginalPosition(int adjustedPosition) {
        int before = 0;
        for (int i = 0; i < placedAds.size() && placedAds.keyAt(i) < adjustedPosition; i++) {
            before++;
        }
        return adjustedPosition - before;
    }

    /**
     * The rows from start up to endExclusive are on screen; a range that is empty keeps the last
     */
    void setVisibleRange(int start, int endExclusive) {
        if (start >= endExclusive) {
            return;
        }
        visibleStart = start;
        visibleEnd = endExclusive;
        placeAds();
    }

    private void placeAds() {
        if (!loading || positioning == null) {
            return;
        }
        boolean changed = false;
        for (int slot : slots(visibleEnd + LOOKAHEAD)) {
            // a slot must fall between rows of the list, and only visible or next rows get ads
            if (slot < visibleStart || slot >= getAdjustedCount() || placedAds.get(slot) != null) {
                continue;
            }
            final NativeAdImpl ad = adSource.dequeueAd();
            if (ad == null || placedAds.indexOfValue(ad) >= 0) {
                break;
            }
            placedAds.put(slot, ad);
            changed = true;
        }
        if (changed && listener != null) {
            listener.onAdSetChanged();
        }
    }

    /**
     * The ad positions below the limit: the fixed ones, then every repeatInterval rows
     */
    @NonNull
    private List<Integer> slots(int limit) {
        final List<Integer> slots = new ArrayList<>();
        int last = -1;
        final List<Integer> fixed = new ArrayList<>(positioning.positions);
        Collections.sort(fixed);
        for (int position : fixed) {
            if (position >= limit) {
                return slots;
            }
            slots.add(position);
            last = position;
        }
        if (positioning.repeatInterval > 0 && last >= 0) {
            for (int position = last + positioning.repeatInterval; position < limit;
                 position += positioning.repeatInterval) {
                slots.add(position);
            }
        }
        return slots;
    }

    void dump(@NonNull Printer printer, @NonNull String prefix) {
        printer.println(prefix + "StreamAdPlacement count:" + originalCount + " adjusted:" + getAdjustedCount()
                + " visible:[" + visibleStart + "," + visibleEnd + ")");
        for (int i = 0; i < placedAds.size(); i++) {
            placedAds.valueAt(i).dump(printer, prefix + "  " + placedAds.keyAt(i) + ": ");
        }
        adSource.dump(printer, prefix + "  ");
    }
}
