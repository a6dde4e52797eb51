/*
 * Keeps a pool of loaded native ads per ad unit id, with one shared instance per id handed out by
 * getInstance, for placing ads in a feed. Loads start when performLoadAd is posted to a Handler.
 * It creates NativeAdImpl requests whose callbacks come back here, and ready ads move from the
 * loading deque into the entries list. Listeners are notified once the pool holds at least min
 * entries. dequeueAd hands entries out in rotation and skips expired ones. onAdOpened marks
 * impressions, which turns entries into replacement candidates, and the PhasedLoadable callbacks
 * cap how many unseen cached ads may carry video.
 */
package com.belbelix.sdk.nativead;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.util.Printer;

import com.belbelix.sdk.base.InFeedCapacity;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mediation.StandaloneVisibilityChecker;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.belbelix.sdk.nativead.mediation.PhasedLoadable;
import com.belbelix.sdk.utils.ConnectionPolicy;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * A Native Ad source which caches a number of {@link NativeAd} instances for a specific ad unit id.
 * The cached {@link NativeAd} instances can be used (inserted in {@link ListView} or
 * {@link RecyclerView}) in order to provide in feed native ad experience.
 */
@Keep
public class StreamAdSource implements NativeAdCallback, PhasedLoadable.Listener {

    /* package */ static class EntityComparator implements Comparator<Entity> {
        /**
         * Orders entries from best to worst, so Collections.max returns the best entry to replace.
         * An entry with an impression always ranks above one without, whatever their TTL or hits.
         * For example, an impressed fresh entry beats an unimpressed expired one.
         */
        @Override
        public int compare(Entity e0, Entity e1) {
            if (e0.impressionRecorded && !e1.impressionRecorded) {
                return 1;
            } else if (!e0.impressionRecorded && e1.impressionRecorded) {
                return -1;
            } else if (e0.isTtlExpired() && !e1.isTtlExpired()) {
                return 1;
            } else if (!e0.isTtlExpired() && e1.isTtlExpired()) {
                return -1;
            } else if (e0.hitCount < e1.hitCount) {
                return -1;
            } else if (e0.hitCount > e1.hitCount) {
                return 1;
            }

            return 0;
        }
    }

    /**
     * Immutable limits and TTL used by the pool; setSettings replaces the whole object rather than
     * editing it.
     */
    @VisibleForTesting
    static final class Settings {

        @NonNull
        /* package */ final Capacity capacity;
        /* package */ final long ttlMillis;

        private Settings(@NonNull Capacity capacity, long ttlMillis) {
            this.capacity = capacity;
            this.ttlMillis = ttlMillis;
        }

        @VisibleForTesting
        static final class Capacity {

            /**
             * Pool size at which onAdLoaded notifies listeners; with the default of 1, the first
             * cached ad triggers notification.
             */
            final int min;
            /**
             * Target pool size for performLoadAd, also passed to ConnectionPolicy.adjustCount to
             * derive threadCount.
             */
            final int max;
            /**
             * Cap on unimpressed cached ads reporting video, enforced in onResourcesLoaded and
             * onVideoChecked.
             */
            final int maxVideo;

            private Capacity(int min, int max, int maxVideo) {
                this.min = min;
                this.max = max;
                this.maxVideo = maxVideo;
            }

            @VisibleForTesting
            static class Builder {

                @VisibleForTesting
                static final int DEFAULT_MIN = 1;
                @VisibleForTesting
                static final int DEFAULT_MAX = 3;
                @VisibleForTesting
                static final int DEFAULT_MAX_VIDEO = 2;
                @Nullable
                private Integer min;
                @Nullable
                private Integer max;
                @Nullable
                private Integer maxVideo;

                Builder() {
                }

                /**
                 * Any field left null here falls back to its default in build.
                 */
                Builder(@NonNull InFeedCapacity capacity) {
                    min = capacity.min;
                    max = capacity.max;
                    maxVideo = capacity.maxVideo;
                }

                @NonNull
                public Capacity build() {

                    if (min == null) {
                        min = DEFAULT_MIN;
                    }

                    if (max == null) {
                        max = DEFAULT_MAX;
                    }

                    if (maxVideo == null) {
                        maxVideo = DEFAULT_MAX_VIDEO;
                    }

                    return new Capacity(min, max, maxVideo);
                }
            }
        }

        /* package */ static class Builder {

            /**
             * Computed in int arithmetic and widened to long; 1,800,000 fits easily.
             */
            @VisibleForTesting
            static final long DEFAULT_TTL_MILLIS = 30 * 60 * 1000; // 30 minutes
            @Nullable
            private Capacity.Builder capacity;
            @Nullable
            private Long ttlMillis;

            @NonNull
            /* package */ Builder setInFeedCapacity(@Nullable InFeedCapacity capacity) {
                // Passing null drops any earlier capacity, so build falls back to all default
                // limits.
                this.capacity = capacity == null ? null : new Capacity.Builder(capacity);
                return this;
            }

            @NonNull
            /* package */ Builder setTtlMillis(@Nullable Long ttlMillis) {
                this.ttlMillis = ttlMillis;
                return this;
            }

            /**
             * With nothing set, the result is min 1, max 3, maxVideo 2 and a TTL of 1,800,000 ms.
             */
            @NonNull
            public Settings build() {
                if (capacity == null) {
                    capacity = new Capacity.Builder();
                }

                if (ttlMillis == null) {
                    ttlMillis = DEFAULT_TTL_MILLIS;
                }

                return new Settings(capacity.build(), ttlMillis);
            }
        }
    }

    /**
     * A cached ad plus the state the comparator, dequeueAd and performLoadAd use to decide
     * rotation and replacement.
     */
    @VisibleForTesting
    static class Entity {
        @NonNull
        /* package */ final NativeAdImpl nativeAd;
        /* package */ boolean impressionRecorded;
        /* package */ int hitCount;
        /* package */ long ttlExpiresAtMillis;

        /* package */ Entity(@NonNull NativeAdImpl nativeAd, long ttlMillis) {
            this(nativeAd, false, 0, ttlMillis);
        }

        /* package */ Entity(
                @NonNull NativeAdImpl nativeAd, boolean impressionRecorded, int hitCount, long ttlMillis) {
            this.nativeAd = nativeAd;
            this.impressionRecorded = impressionRecorded;
            this.hitCount = hitCount;
            // The deadline uses elapsedRealtime, so wall-clock changes don't affect it. For
            // example, an entry created at 10,000 ms with the default TTL expires at 1,810,000 ms.
            this.ttlExpiresAtMillis = SystemClock.elapsedRealtime() + ttlMillis;
        }

        /* package */ boolean isTtlExpired() {
            // Uses <=, so an entry counts as expired exactly at its deadline, and a TTL of 0 makes
            // it expired at once.
            return ttlExpiresAtMillis <= SystemClock.elapsedRealtime();
        }
    }

    public interface Listener {
        void onAdsAvailable();
    }

    @NonNull
    private static final EntityComparator COMPARATOR = new EntityComparator();

    @NonNull
    private static final HashMap<String, StreamAdSource> INSTANCES = new HashMap<>();

    @NonNull
    private final Handler handler;

    @NonNull
    private final Runnable loadAdRunnable;

    @NonNull
    private final NativeAdCallbacks adCallbacks = new NativeAdCallbacks();

    /**
     * Holds listeners weakly and is only ever appended to; cleared or null references are skipped
     * when notifying.
     */
    @NonNull
    private final LinkedList<WeakReference<Listener>> listenerRefs = new LinkedList<>();

    /**
     * Maximum number of concurrent load requests. It stays 0 until setContext runs, and while it
     * is 0 performLoadAd starts nothing.
     */
    private int threadCount;

    @NonNull private final String adUnitId;

    @NonNull
    @VisibleForTesting
    /* package */ Settings settings;

    /**
     * Weak so the pool does not keep the caller's context alive; once it is cleared, performLoadAd
     * does nothing.
     */
    @Nullable
    @VisibleForTesting
    /* package */ WeakReference<Context> weekContext;

    /**
     * Requests started by performLoadAd and not yet answered; a new batch starts only when this is
     * empty.
     */
    @NonNull
    @VisibleForTesting
    private final Deque<NativeAdImpl> loadingNativeAds;

    /**
     * The cache itself; its order is the rotation order used by dequeueAd.
     */
    @NonNull
    @VisibleForTesting
    /* package */ List<Entity> entries;

    private boolean dynamicTemplate;
    @Nullable
    private NativeAdConfig nativeAdConfig;

    @UiThread
    @VisibleForTesting
    /* package */ StreamAdSource(
            @NonNull String adUnitId, @NonNull Settings settings,
            @NonNull Deque<NativeAdImpl> loadingNativeAdsQueue, @NonNull Handler handler) {
        this.handler = handler;
        this.adUnitId = adUnitId;
        // The max only sizes the list initially; it does not bound it.
        this.entries = new ArrayList<>(settings.capacity.max);
        this.settings = settings;
        this.loadingNativeAds = loadingNativeAdsQueue;
        // One runnable is reused. Every post still runs, but performLoadAd returns early while any
        // request is in flight.
        this.loadAdRunnable = new Runnable() {
            @Override
            public void run() {
                performLoadAd();
            }
        };
    }

    @UiThread
    private StreamAdSource(@NonNull String adUnitId) {
        // new Handler() binds to the calling thread's Looper, so posted loads run on the thread
        // that created the instance.
        this(adUnitId, new Settings.Builder().build(), new ArrayDeque<NativeAdImpl>(), new Handler());
    }

    @NonNull
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    @SuppressWarnings("PMD.NonThreadSafeSingleton")
    public synchronized static StreamAdSource getInstance(
            @NonNull Context context, @NonNull String adUnitId) {
        // An existing instance is reused, but the context and threadCount are refreshed on every
        // call.
        StreamAdSource streamAdSource = INSTANCES.get(adUnitId);
        if (streamAdSource == null) {
            streamAdSource = new StreamAdSource(adUnitId);
            INSTANCES.put(adUnitId, streamAdSource);
        }

        streamAdSource.setContext(context);
        return streamAdSource;
    }

    @SuppressWarnings("unused")
    @Keep
    @NonNull
    /* package */ synchronized static StreamAdSource removeInstance(@NonNull String adUnitId) {
        return INSTANCES.remove(adUnitId);
    }

    // region: NativeAdCallback
    @Override
    public synchronized void onAdFailed(@NonNull NativeAd nativeAd, @NonNull ResponseStatus status) {
        // Callbacks for ads not in the loading deque, such as cached ones, are ignored and not
        // forwarded to external callbacks.
        NativeAdImpl loadingNativeAd = findLoadingAd((NativeAdImpl) nativeAd);
        if (loadingNativeAd == null) {
            return;
        }

        // Actually there is no need to destroy the nativeAd nor clear the ctaView as it was
        // never included to the NativeAdViewImpl.
        loadingNativeAd.onActivityDestroyed();

        // Dropping the request lets a later performLoadAd start a new batch once the deque is
        // empty.
        loadingNativeAds.remove(loadingNativeAd);
        adCallbacks.onAdFailed(nativeAd, status);
    }

    @Override
    public synchronized void onAdLoaded(@NonNull NativeAd nativeAd) {
        NativeAdImpl loadingNativeAd = findLoadingAd((NativeAdImpl) nativeAd);
        if (loadingNativeAd == null) {
            return;
        }

        // Only ready ads join the pool; an ad that is not ready is destroyed and its slot is left
        // for the next load.
        if(loadingNativeAd.isReady()){
            // First of all we try to find at most one candidate for removal/destroy to make room for the
            // new placed ad.
            if (!entries.isEmpty()) {
                // Takes the worst entry by the comparator. It is removed only if impressed or
                // expired, so a fresh unseen entry is never evicted here, however many hits it
                // has.
                Entity entity = Collections.max(entries, COMPARATOR);
                if (entity.impressionRecorded || entity.isTtlExpired()) {
                    // Care to flag the old native ad as non cached, so that the next ad placed the the very
                    // same position (NativeAdView) will trigger this cycle too.
                    entity.nativeAd.isCached = false;
                    entries.remove(entity);
                }
            }
            // Flag the native as cached.
            loadingNativeAd.isCached = true;
            // Add the loaded native ad to the pool.
            entries.add(new Entity(loadingNativeAd, settings.ttlMillis));
        } else {
            loadingNativeAd.destroy();
        }

        // Remove the loaded native ad in any case.
        loadingNativeAds.remove(loadingNativeAd);
        // Try to load a new ad in any case.
        tryLoadAd();

        // Notify ad availability in any case.
        if (entries.size() >= settings.capacity.min) {
            notifyAdsAvailable();
        }

        // Forwarded after the pool update, so hasAd is already true for this ad when external
        // callbacks run.
        adCallbacks.onAdLoaded(nativeAd);
    }

    @Override
    public synchronized void onAdOpened(@NonNull NativeAd nativeAd) {
        NativeAdImpl openedNativeAd = (NativeAdImpl) nativeAd;
        // Matched by id. The impression makes the entry evictable in onAdLoaded and countable as
        // replaceable in performLoadAd, which is why a load is requested.
        for (Entity entity : entries) {
            if (openedNativeAd.id.equals(entity.nativeAd.id)) {
                entity.impressionRecorded = true;
                tryLoadAd();
                break;
            }
        }

        adCallbacks.onAdOpened(nativeAd);
    }

    @Override
    public synchronized void onAdClicked(@NonNull NativeAd nativeAd) {
        NativeAdImpl clickedNativeAd = (NativeAdImpl) nativeAd;
        for (Entity entity : entries) {
            // A click on a cached ad without an impression counts as opening it, so external
            // callbacks get onAdOpened before onAdClicked. onAdOpened only flips a flag and does
            // not change the list being iterated.
            if (clickedNativeAd.id.equals(entity.nativeAd.id) && !entity.impressionRecorded) {
                onAdOpened(nativeAd);
                break;
            }
        }

        adCallbacks.onAdClicked(nativeAd);
    }

    @Override
    public synchronized void onAdClosed(@NonNull NativeAd nativeAd) {
        adCallbacks.onAdClosed(nativeAd);
    }

    @Override
    public synchronized void onAdCompleted(@NonNull NativeAd nativeAd) {
        adCallbacks.onAdCompleted(nativeAd);
    }
    // endregion

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    @VisibleForTesting
    /* package */ synchronized void setContext(@NonNull Context context) {
        weekContext = new WeakReference<>(context);
        // The connection-adjusted count, derived from max, becomes the cap on concurrent requests.
        threadCount = ConnectionPolicy.adjustCount(context, settings.capacity.max);
    }

    /* package */ void clear() {
        // Unlike the other mutators this is not synchronized. Cached entries have
        // onActivityDestroyed called but stay in the list.
        if (weekContext != null) {
            weekContext.clear();
        }

        for (Entity entry : entries) {
            entry.nativeAd.onActivityDestroyed();
        }
    }

    public synchronized void loadAd(
            @Nullable NativeAdCallback externalCallback,
            @Nullable Listener listener) {
        // Appended on every call with no duplicate check, so registering the same listener twice
        // notifies it twice.
        listenerRefs.add(new WeakReference<>(listener));
        adCallbacks.add(externalCallback);

        // Notifies immediately when anything is cached, even if the pool is below min.
        if (!entries.isEmpty()) {
            notifyAdsAvailable();
        }
        tryLoadAd();
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public synchronized void setSettings(
            @Nullable Long ttlMillis,
            @Nullable InFeedCapacity inFeedCapacity) {
        // Arguments left null reset to defaults instead of keeping current values. Existing
        // entries keep the deadlines they were created with.
        settings = new Settings.Builder()
                .setTtlMillis(ttlMillis)
                .setInFeedCapacity(inFeedCapacity)
                .build();
        Context context = weekContext == null ? null : weekContext.get();
        if (context != null) {
            // Without a live context, threadCount keeps the value derived from the previous max.
            threadCount = ConnectionPolicy.adjustCount(context, settings.capacity.max);
        }
    }

    @Nullable
    public synchronized NativeAdImpl dequeueAd() {
        NativeAdImpl nativeAd = null;
        // Try to load ad even if dequeue a non expired impression for any weird reason.
        tryLoadAd();
        // Expired entries at the head are dropped until a valid one is found.
        while (nativeAd == null && !entries.isEmpty()) {
            // Remove and add the entry at the end of the list, to avoid selecting the same entry twice.
            Entity entry = entries.remove(0);
            // Expired entries are not re-added, so they leave the pool here without being
            // destroyed.
            if (entry != null && !entry.isTtlExpired()) {
                entry.hitCount++;
                entries.add(entry);
                nativeAd = entry.nativeAd;
            }
        }
        return nativeAd;
    }

    private void tryLoadAd() {
        handler.post(loadAdRunnable);
    }

    private synchronized void performLoadAd() {
        Context context = weekContext == null ? null : weekContext.get();
        if (context == null) {
            return;
        }

        // Starts a new batch only after every request of the previous batch has succeeded or
        // failed.
        if (!loadingNativeAds.isEmpty()) {
            return;
        }

        int entriesDiff;
        // We consider any already cached stale native ads as available once we have reached the maximum
        // cached ads capacity
        if (settings.capacity.max - entries.size() <= 0) {
            entriesDiff = 0;
            for (Entity entry : entries) {
                if (entry.impressionRecorded || entry.isTtlExpired()) {
                    entriesDiff++;
                }
            }
        } else {
            entriesDiff = settings.capacity.max - entries.size();
        }

        // Reduce the number by any already in-flight requests.
        int loadCycles = threadCount - loadingNativeAds.size();
        if (entriesDiff > loadCycles) {
            entriesDiff = loadCycles;
        }

        if (entriesDiff > 0) {
            for (int i = 0; i < entriesDiff; ++i) {
                // The application context is used, so a request does not hold the caller's
                // context. Config and template values are read at creation time.
                NativeAdImpl loadingNativeAd = new NativeAdImpl(context.getApplicationContext(), adUnitId,
                        null, null, new StandaloneVisibilityChecker(), this, nativeAdConfig, dynamicTemplate);
                // Routes this request's outcome back to onAdLoaded or onAdFailed, which find it
                // through findLoadingAd.
                loadingNativeAd.setCallback(this);
                // Loading starts only after the request is tracked, so its callback can be matched
                // in the deque.
                if (loadingNativeAds.add(loadingNativeAd)) {
                    loadingNativeAd.loadMediation();
                }
            }
        }
    }

    /**
     * Affects only requests created by later performLoadAd runs, not cached or in-flight ads.
     */
    public synchronized void setDynamicTemplate(boolean value) {
        dynamicTemplate = value;
    }

    public synchronized void setNativeAdConfig(@Nullable NativeAdConfig nativeAdConfig) {
        this.nativeAdConfig = nativeAdConfig;
    }

    /**
     * Checks only the cache, matching by id; ads still loading are not found.
     */
    public synchronized boolean hasAd(@NonNull NativeAdImpl wantedNativeAd) {
        for (Entity entity : entries) {
            if (wantedNativeAd.id.equals(entity.nativeAd.id)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private NativeAdImpl findLoadingAd(@NonNull NativeAdImpl wantedNativeAd) {
        for (NativeAdImpl nativeAd : loadingNativeAds) {
            if (wantedNativeAd.id.equals(nativeAd.id)) {
                return nativeAd;
            }
        }
        return null;
    }

    /**
     * Calls listeners synchronously on the current thread while the instance lock is held.
     */
    private synchronized void notifyAdsAvailable() {
        for (WeakReference<Listener> listener : listenerRefs) {
            Listener l = listener.get();
            if (l != null) {
                l.onAdsAvailable();
            }
        }
    }

    /**
     * Fans each event out to weakly held external callbacks. It has its own lock, and null or
     * collected callbacks are skipped.
     */
    private static class NativeAdCallbacks implements NativeAdCallback {
        @NonNull
        private final LinkedList<WeakReference<NativeAdCallback>> list = new LinkedList<>();

        private synchronized void add(@Nullable NativeAdCallback callback) {
            list.add(new WeakReference<>(callback));
        }

        @Override
        public synchronized void onAdLoaded(@NonNull NativeAd nativeAd) {
            for (WeakReference<NativeAdCallback> callbackRef : list) {
                NativeAdCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onAdLoaded(nativeAd);
                }
            }
        }

        @Override
        public synchronized void onAdFailed(@NonNull NativeAd nativeAd, @NonNull ResponseStatus error) {
            for (WeakReference<NativeAdCallback> callbackRef : list) {
                NativeAdCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onAdFailed(nativeAd, error);
                }
            }
        }

        @Override
        public synchronized void onAdOpened(@NonNull NativeAd nativeAd) {
            for (WeakReference<NativeAdCallback> callbackRef : list) {
                NativeAdCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onAdOpened(nativeAd);
                }
            }
        }

        @Override
        public synchronized void onAdClicked(@NonNull NativeAd nativeAd) {
            for (WeakReference<NativeAdCallback> callbackRef : list) {
                NativeAdCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onAdClicked(nativeAd);
                }
            }
        }

        @Override
        public synchronized void onAdClosed(@NonNull NativeAd nativeAd) {
            for (WeakReference<NativeAdCallback> callbackRef : list) {
                NativeAdCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onAdClosed(nativeAd);
                }
            }
        }

        @Override
        public synchronized void onAdCompleted(@NonNull NativeAd nativeAd) {
            for (WeakReference<NativeAdCallback> callbackRef : list) {
                NativeAdCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onAdCompleted(nativeAd);
                }
            }
        }
    }

    /**
     * Prints the current state of this object
     *
     * @param printer - printer to dump info in
     * @param prefix - some extra graphics to identify relative info
     */
    public void dump(@NonNull Printer printer, @NonNull String prefix) {
        // Not synchronized. The hex identity hash tells apart instances that share an ad unit id.
        printer.println(prefix + "StreamAdSource (adUnitId:" + adUnitId + ") {"
                + Integer.toHexString(System.identityHashCode(this))+ '}');

        printer.println(prefix + "  loadingNativeAds:");
        for (NativeAdImpl loadingNativeAd : loadingNativeAds) {
            loadingNativeAd.dump(printer, prefix + "    ");
        }

        printer.println(prefix + "  entries:");
        for (Entity entry : entries) {
            entry.nativeAd.dump(printer, prefix + "    ");
        }
    }

    // region: PhasedLoadable.Listener
    @Override
    public synchronized void onResourcesLoaded(@NonNull PhasedLoadable loadable) {
        // Ads that don't allow video finish at once. Otherwise video is checked only while fewer
        // than maxVideo other unseen cached ads have it. For example, with maxVideo 2 and two such
        // ads, video is turned off without checking.
        if (!loadable.isVideoAllowed()) {
            loadable.completeLoading();
        } else if (getAvailableVideosCount(loadable) < settings.capacity.maxVideo) {
            loadable.checkVideoAvailable(this);
        } else {
            loadable.setVideoAvailable(false);
            loadable.completeLoading();
        }
    }

    @Override
    public synchronized void onVideoChecked(
            boolean hasVideo, @NonNull PhasedLoadable loadable) {
        // The cap is applied again, so a positive check still yields no video when the pool
        // already holds maxVideo other video ads.
        hasVideo = hasVideo && getAvailableVideosCount(loadable) < settings.capacity.maxVideo;
        loadable.setVideoAvailable(hasVideo);
        loadable.completeLoading();
    }

    /**
     * Counts unimpressed entries whose adapter is a PhasedLoadable reporting video. The loadable
     * being decided is excluded by identity, so it never counts against itself.
     */
    private synchronized int getAvailableVideosCount(@NonNull PhasedLoadable except) {
        int count = 0;
        for (Entity entity : entries) {
            if (entity.impressionRecorded || !(entity.nativeAd.adapter instanceof PhasedLoadable)) {
                continue;
            }
            PhasedLoadable entityPhasedLoadable = (PhasedLoadable) entity.nativeAd.adapter;
            if (entityPhasedLoadable != except && entityPhasedLoadable.isVideoAvailable()) {
                ++count;
            }
        }
        return count;
    }
    // endregion
}
