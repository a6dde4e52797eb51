package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.nativead.utils.MediaStorage;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.vast.EventManager;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.util.VastUrlConnection;

import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads the video of a native ad into the media cache on a background thread, unless it is
 * cached already, and tells the {@link EventManager}'s subscribers of that video's URL where the
 * file is, or why it could not be cached
 */
public class NativeAdVastCacheLoader {

    /**
     * How long a cached video is kept after it was last saved or used
     */
    private static final long CACHE_TTL_MILLIS = 24 * 60 * 60 * 1000L;

    @NonNull
    private static final Loader LOADER = new Loader("Belbelix_Loader_VastCache");

    @NonNull
    private final MediaStorage mediaStorage;

    public NativeAdVastCacheLoader(@NonNull Context context) {
        this.mediaStorage = new MediaStorage(context, CACHE_TTL_MILLIS);
    }

    public void load(@NonNull VastMediaModel mediaModel) {
        final String mediaUrl = mediaModel.mediaUrl;
        LOADER.startLoading(new CacheLoadable(mediaUrl), new Loader.Callback() {
            @Override
            public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
                EventManager.getInstance().postMediaFailed(mediaUrl, "canceled");
            }

            @Override
            public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
                EventManager.getInstance().postMediaLoaded(mediaUrl, ((CacheLoadable) loadable).path);
            }

            @Override
            public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
                EventManager.getInstance().postMediaFailed(mediaUrl, e.getMessage());
            }
        });
    }

    private class CacheLoadable implements Loader.Loadable {

        @NonNull
        private final String mediaUrl;
        @Nullable
        private volatile String path;
        private volatile boolean canceled;

        CacheLoadable(@NonNull String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        @Override
        public void cancelLoad() {
            canceled = true;
        }

        @Override
        public boolean isLoadCanceled() {
            return canceled;
        }

        @WorkerThread
        @Override
        public void load() throws IOException {
            path = mediaStorage.getCacheUrl(mediaUrl);
            if (path != null) {
                return;
            }
            final InputStream in = VastUrlConnection.openStream(mediaUrl);
            try {
                path = mediaStorage.save(in, mediaUrl);
            } finally {
                in.close();
            }
        }
    }
}
