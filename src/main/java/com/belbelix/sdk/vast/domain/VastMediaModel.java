/*
 * Immutable, parcelable description of the one media file chosen for playback: its URL,
 * click-through target, cache state, API framework, ad parameters and expected duration in
 * milliseconds. The package constructor copies these values from a MediaFile. The Builder
 * assembles them from setters, from an existing model through newBuilder, or from a Parcel. Parcel
 * restore goes through Builder.build, so restored and newly built instances pass the same
 * validation. writeToParcel and the Parcel-reading Builder constructor must keep the same field
 * order.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.vast.util.ParcelUtils;

/**
 * Parcelable model of the picked media file.
 */
public class VastMediaModel implements Parcelable {

    @NonNull
    public final String mediaUrl;

    @Nullable
    public final String videoClickThroughUrl;

    @NonNull
    public final CacheStatus cacheStatus;

    @Nullable
    public final String apiFramework;

    @Nullable
    public final AdParameters adParameters;

    @NonNull
    public final long expectedDurationMillis;

    /**
     * Takes the URL, API framework and duration fields directly and the click-through URL and ad
     * parameters through MediaFile getters. If mediaFile.expectedDuration is null, this throws
     * NullPointerException.
     */
    VastMediaModel(@NonNull MediaFile mediaFile, @NonNull CacheStatus cacheStatus) {
        this(
                mediaFile.url,
                cacheStatus,
                mediaFile.getVideoClickThroughUrl(),
                mediaFile.apiFramework,
                mediaFile.getAdParameters(),
                mediaFile.expectedDuration.durationMillis
        );
    }

    @VisibleForTesting
    VastMediaModel(
            @NonNull String mediaUrl,
            @NonNull CacheStatus cacheStatus,
            @Nullable String videoClickThroughUrl,
            @Nullable String apiFramework,
            @Nullable AdParameters adParameters,
            long expectedDurationMillis
    ) {
        this.mediaUrl = mediaUrl;
        this.cacheStatus = cacheStatus;
        this.videoClickThroughUrl = videoClickThroughUrl;
        this.apiFramework = apiFramework;
        this.adParameters = adParameters;
        this.expectedDurationMillis = expectedDurationMillis;
    }

    /**
     * True only when the status is neither STREAMING nor LOADED. For example, IS_LOADING, which
     * VastModel.Processor sets for non-streaming delivery, gives true.
     */
    public boolean isVastEventSubscriberRequired() {
        return cacheStatus.status != CacheStatus.Status.STREAMING &&
                cacheStatus.status != CacheStatus.Status.LOADED;
    }

    @NonNull
    public static final Creator<VastMediaModel> CREATOR = new ParcelableCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order is mediaUrl, cacheStatus, click-through URL, API framework, ad
        // parameters, duration. The Parcel-reading Builder constructor reads in exactly this
        // order, so both must change together. Nullable fields go through ParcelUtils, while
        // mediaUrl uses plain writeString.
        dest.writeString(mediaUrl);
        ParcelUtils.writeParcelable(dest, flags, cacheStatus);
        ParcelUtils.writeString(dest, videoClickThroughUrl);
        ParcelUtils.writeString(dest, apiFramework);
        ParcelUtils.writeParcelable(dest, flags, adParameters);
        dest.writeLong(expectedDurationMillis);
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    private static class ParcelableCreator implements Creator<VastMediaModel> {
        @Override
        public VastMediaModel createFromParcel(Parcel in) {
            // Restoring passes through Builder.build, so a parcel whose URL is empty yields null
            // instead of a model.
            return new VastMediaModel.Builder(in)
                    .build();
        }

        @Override
        public VastMediaModel[] newArray(int size) {
            return new VastMediaModel[size];
        }
    }

    /**
     * Mutable counterpart of the model whose fields all start null; build decides whether they
     * form a valid model.
     */
    public static class Builder {
        @Nullable
        private String mediaUrl;
        @Nullable
        private CacheStatus cacheStatus;
        @Nullable
        private String videoClickThroughUrl;
        @Nullable
        private String apiFramework;
        @Nullable
        private AdParameters adParameters;
        /**
         * Boxed so that build can tell an unset duration (null) apart from a real value such as 0.
         */
        @Nullable
        private Long expectedDurationMillis;

        public Builder() {

        }

        private Builder(@NonNull final Parcel in) {
            this.mediaUrl = in.readString();
            this.cacheStatus = ParcelUtils.readParcelable(in, CacheStatus.CREATOR);
            this.videoClickThroughUrl = ParcelUtils.readString(in);
            this.apiFramework = ParcelUtils.readString(in);
            this.adParameters = ParcelUtils.readParcelable(in, AdParameters.CREATOR);
            // Always non-null here because the primitive read is boxed, so parcel-restored
            // builders never fail the duration check in build.
            this.expectedDurationMillis = in.readLong();
        }

        /**
         * Copies the fields by reference, so the CacheStatus and AdParameters objects are shared
         * with the source model.
         */
        Builder(@NonNull final VastMediaModel vastMediaModel) {
            this.mediaUrl = vastMediaModel.mediaUrl;
            this.cacheStatus = vastMediaModel.cacheStatus;
            this.videoClickThroughUrl = vastMediaModel.videoClickThroughUrl;
            this.apiFramework = vastMediaModel.apiFramework;
            this.adParameters = vastMediaModel.adParameters;
            this.expectedDurationMillis = vastMediaModel.expectedDurationMillis;
        }

        @NonNull
        public Builder setMediaUrl(@NonNull final String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        @NonNull
        public Builder setVideoClickThroughUrl(@NonNull final String videoClickThroughUrl) {
            this.videoClickThroughUrl = videoClickThroughUrl;
            return this;
        }

        @NonNull
        public Builder setCacheStatus(@NonNull final CacheStatus cacheStatus) {
            this.cacheStatus = cacheStatus;
            return this;
        }

        @NonNull
        public Builder setApiFramework(@NonNull final String apiFramework) {
            this.apiFramework = apiFramework;
            return this;
        }

        @NonNull
        public Builder setAdParameters(@NonNull final AdParameters adParameters) {
            this.adParameters = adParameters;
            return this;
        }

        @NonNull
        public Builder setDuration(@Nullable Long expectedDurationMillis) {
            this.expectedDurationMillis = expectedDurationMillis;
            return this;
        }

        /**
         * Returns null when the URL is null or empty or no duration was set. For example, new
         * Builder().setMediaUrl(url).build() gives null until setDuration is called with a
         * non-null value. A missing cache status becomes STREAMING, and that default is stored in
         * this builder, so later builds reuse it.
         */
        @Nullable
        public VastMediaModel build() {
            //does the validation to return VastMediaModel or null
            if (TextUtils.isEmpty(mediaUrl)) {
                return null;
            }
            if (expectedDurationMillis == null) {
                return null;
            }
            if (cacheStatus == null) {
                cacheStatus = new CacheStatus(CacheStatus.Status.STREAMING);
            }
            return new VastMediaModel(mediaUrl, cacheStatus, videoClickThroughUrl, apiFramework, adParameters,
                    expectedDurationMillis);
        }
    }
}
