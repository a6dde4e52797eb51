/*
 * Wraps each ad's VAST XML in a VastLoadable and queues it on one static Loader. Its load parses
 * the XML with Vast.process, then lets VastModel.Processor.prepare choose media, icons and
 * companion ads through pickers made for that load. On completion the stored model is copied into
 * a new AdData through the two nested builders. A cancel or an error reaches the listener as an
 * IOException.
 */
package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.nativead.model.AdData;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.vast.domain.CompanionAdPicker;
import com.belbelix.sdk.vast.domain.IconPicker;
import com.belbelix.sdk.vast.domain.MediaFileMatcherFactory;
import com.belbelix.sdk.vast.domain.MediaPicker;
import com.belbelix.sdk.vast.domain.Vast;
import com.belbelix.sdk.vast.domain.VastModel;

import java.io.IOException;

/**
 * Reads the VAST document of a native ad on a background thread, resolving its wrappers, and
 * makes the playable model of it for this device; reports on the main thread
 */
public class NativeAdVastLoader {

    public interface Listener {

        /**
         * @param adData the ad with the model made of its VAST document, none when the document
         *               names nothing this device can play
         */
        void onVastLoaded(@NonNull AdData adData);

        void onVastFailedToLoad(@NonNull IOException e);
    }

    /**
     * Static, so every NativeAdVastLoader instance queues its work on this one Loader.
     */
    @NonNull
    private static final Loader LOADER = new Loader("Belbelix_Loader_Vast");

    @NonNull
    private final Context context;

    public NativeAdVastLoader(@NonNull Context context) {
        this.context = context;
    }

    /**
     * @param adData an ad with a VAST document
     */
    public void load(@NonNull final AdData adData, @NonNull final Listener listener) {
        // The ad must have a VAST tag: with vastTag null this line throws NullPointerException
        // before anything is queued.
        LOADER.startLoading(new VastLoadable(adData.vastTag.xml),
                new Loader.Callback() {
                    @Override
                    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
                        // A cancel is reported as a failure, so the listener sees only loaded or
                        // failed.
                        listener.onVastFailedToLoad(new IOException("VAST loading canceled"));
                    }

                    @Override
                    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
                        final VastModel model = ((VastLoadable) loadable).result;
                        // Builds a copy of adData with only its VAST tag changed; the XML is
                        // carried over by VastTag.Builder and adData itself is left as it was.
                        listener.onVastLoaded(adData.newBuilder().setVastTag(
                                new NativeAdData.Setter<AdData.VastTag.Builder>() {
                                    @Override
                                    public AdData.VastTag.Builder set(@NonNull AdData.VastTag.Builder vastTag) {
                                        return vastTag.setVast(new VastModel.Setter<VastModel.Builder>() {
                                            @Override
                                            public VastModel.Builder set(@NonNull VastModel.Builder vast) {
                                                // With no model, the builder that setVast passed in
                                                // is kept: a copy of the ad's earlier model, or an
                                                // empty VastModel.Builder. So an ad made by
                                                // AdData.Builder from server data ends up with an
                                                // empty model rather than none.
                                                return model == null ? vast : model.newBuilder();
                                            }
                                        });
                                    }
                                }).build());
                    }

                    @Override
                    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
                        listener.onVastFailedToLoad(e);
                    }
                });
    }

    /**
     * Inner, not static, so load can pass the outer context to the pickers.
     */
    private class VastLoadable implements Loader.Loadable {

        @NonNull
        private final String xml;
        /**
         * volatile: written by load on a worker thread and read by onLoadCompleted.
         */
        @Nullable
        private volatile VastModel result;
        private volatile boolean canceled;

        VastLoadable(@NonNull String xml) {
            this.xml = xml;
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
            // Parsing comes first and its result feeds prepare; an IOException from either leaves
            // load with result still null.
            result = VastModel.Processor.prepare(Vast.process(xml),
                    new MediaPicker(context, new MediaFileMatcherFactory()),
                    new IconPicker(), new CompanionAdPicker(context));
        }
    }
}
