/*
 * Fetches the icon, the main image and the ad choice icon of an ad one after another on the
 * Loader's thread. It then hands the listener an AdData rebuilt with drawables in place of bare
 * addresses, or the first IOException it met. Each load() first releases the Loader of the load
 * before it, so one instance holds at most one Loader at a time. A canceled load reaches neither
 * listener method.
 */
package com.belbelix.sdk.nativeassets.mediation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.nativeassets.model.AdChoice;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the pictures of a native ad (icon, image, ad choice icon) on a thread of its own and
 * reports on the main thread with a copy of the ad's data that holds them; after release() it
 * reports nothing
 */
public class NativeAdResourceLoader {

    public interface Listener {

        void onAllResourceLoaded(@NonNull NativeAdData.AdData adData);

        void onFailedToLoad(@NonNull IOException e);
    }

    /**
     * Serves as both the connect and the read timeout of each picture, so one picture can wait up
     * to 15 seconds to connect and up to 15 seconds on each read.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    @NonNull
    private final Context context;

    @Nullable
    private Loader loader;

    public NativeAdResourceLoader(@NonNull Context context) {
        this.context = context;
    }

    public void load(@NonNull NativeAdData.AdData adData, @NonNull Listener listener) {
        // Same as the three-argument load with default options.
        load(adData, new NativeAdResourceLoaderOptions(), listener);
    }

    public void load(@NonNull NativeAdData.AdData adData, @NonNull NativeAdResourceLoaderOptions options,
                     @NonNull final Listener listener) {
        // Drops the Loader of any earlier load before the new one starts.
        release();
        loader = new Loader("Belbelix_Loader_Resources");
        loader.startLoading(new ResourcesLoadable(adData), new Loader.Callback() {
            @Override
            public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
            }

            @Override
            public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
                // result holds the rebuilt AdData here, because load() returned without throwing.
                listener.onAllResourceLoaded(((ResourcesLoadable) loadable).result);
            }

            @Override
            public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
                listener.onFailedToLoad(e);
            }
        });
    }

    public void release() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    /**
     * Carries the AdData in and out: result starts as the given data and is swapped for the
     * rebuilt copy only after all three fetches succeed. It is volatile because the worker writes
     * it and the completion callback reads it.
     */
    private class ResourcesLoadable implements Loader.Loadable {

        @NonNull
        private volatile NativeAdData.AdData result;
        private volatile boolean canceled;

        ResourcesLoadable(@NonNull NativeAdData.AdData adData) {
            this.result = adData;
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
            final AdChoice adChoice = result.adChoice;
            // The fetches run in the order icon, image, ad choice icon; if any one throws, the
            // assignment never happens and the exception leaves load(). An absent ad choice stays
            // null, while a present one keeps its click URL and gets its fetched icon.
            result = new NativeAdData.AdData.Builder(result)
                    .setIcon(fetch(result.icon))
                    .setImage(fetch(result.image))
                    .setAdChoice(adChoice == null ? null : new AdChoice(fetch(adChoice.icon), adChoice.getClickUrl()))
                    .build();
        }

        @Nullable
        private NativeAdData.Image fetch(@Nullable NativeAdData.Image image) throws IOException {
            // A picture the ad doesn't name stays null rather than failing the load.
            if (image == null) {
                return null;
            }
            final HttpURLConnection connection = (HttpURLConnection) new URL(image.url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                // getResponseCode() makes the request; any answer of 400 or above fails the whole
                // load, so a 404 for the image fails it even when the icon already loaded.
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("Image " + image.url + " answered " + connection.getResponseCode());
                }
                final InputStream in = connection.getInputStream();
                final byte[] bytes;
                try {
                    bytes = IOUtils.toByteArray(in);
                } finally {
                    // Closed before decoding, and also when reading throws.
                    in.close();
                }
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // decodeByteArray gives null when the bytes aren't an image it can decode; that
                // becomes an IOException, just like a network failure.
                if (bitmap == null) {
                    throw new IOException("Image " + image.url + " can't be decoded");
                }
                // Keeps the original address and wraps the bitmap with the app's resources, so it
                // is scaled for the screen density.
                return new NativeAdData.Image(image.url, new BitmapDrawable(context.getResources(), bitmap));
            } finally {
                // Runs on success and on every failure above.
                connection.disconnect();
            }
        }
    }
}
