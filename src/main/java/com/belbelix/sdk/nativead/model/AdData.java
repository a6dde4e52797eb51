package com.belbelix.sdk.nativead.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;

/**
 * A native ad as the SDK renders it: the server's assets, and, for native video, its VAST
 * document with the playable model made of it once it is loaded. Copies are changed through
 * {@link #newBuilder()}.
 */
public class AdData {

    @NonNull
    public final NativeAdData.AdData coreAdData;

    @Nullable
    public final VastTag vastTag;

    private AdData(@NonNull NativeAdData.AdData coreAdData, @Nullable VastTag vastTag) {
        this.coreAdData = coreAdData;
        this.vastTag = vastTag;
    }

    @Nullable
    public VastModel getVastModel() {
        return vastTag == null ? null : vastTag.vast;
    }

    /**
     * The video to play, once the VAST document is loaded and names one
     */
    @Nullable
    public VastMediaModel getMediaModel() {
        final VastModel vastModel = getVastModel();
        return vastModel == null ? null : vastModel.mediaModel;
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * The ad's VAST document and the model made of it
     */
    public static class VastTag {

        @Nullable
        public final String xml;

        @Nullable
        public final VastModel vast;

        private VastTag(@Nullable String xml, @Nullable VastModel vast) {
            this.xml = xml;
            this.vast = vast;
        }

        public static class Builder {

            @Nullable
            private final String xml;

            @Nullable
            private VastModel vast;

            private Builder(@Nullable VastTag vastTag) {
                this.xml = vastTag == null ? null : vastTag.xml;
                this.vast = vastTag == null ? null : vastTag.vast;
            }

            /**
             * Changes the model through a builder of it: a copy of the current one, or an empty
             * one; a setter may return another builder to replace the model
             */
            @NonNull
            public Builder setVast(@NonNull VastModel.Setter<VastModel.Builder> setter) {
                vast = setter.set(vast == null ? new VastModel.Builder() : vast.newBuilder()).build();
                return this;
            }

            @NonNull
            public VastTag build() {
                return new VastTag(xml, vast);
            }
        }
    }

    public static class Builder {

        @NonNull
        private final NativeAdData.AdData coreAdData;

        @Nullable
        private VastTag vastTag;

        /**
         * The ad of the server's assets, with their VAST document not loaded yet
         */
        public Builder(@NonNull NativeAdData.AdData coreAdData) {
            this.coreAdData = coreAdData;
            this.vastTag = coreAdData.vastXml == null ? null : new VastTag(coreAdData.vastXml, null);
        }

        private Builder(@NonNull AdData adData) {
            this.coreAdData = adData.coreAdData;
            this.vastTag = adData.vastTag;
        }

        @NonNull
        public Builder setVastTag(@NonNull NativeAdData.Setter<VastTag.Builder> setter) {
            vastTag = setter.set(new VastTag.Builder(vastTag)).build();
            return this;
        }

        @NonNull
        public AdData build() {
            return new AdData(coreAdData, vastTag);
        }
    }
}
