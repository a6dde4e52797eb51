/*
 * Gathers everything needed to play one VAST ad: the chosen media file, the optional companion ad
 * and icon, and one flat list of tracking events. Processor.prepare builds the model from a parsed
 * Vast and caller-supplied pickers. Builder lets callers copy a model and edit its media part
 * through a Setter callback. The tracking list is wrapped unmodifiable on creation and after
 * parcel restore, so it can only be replaced through a Builder, never edited in place. Parcel
 * write and read use the same field order.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.vast.util.ParcelUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Aggregates the picked media file, companion ad, icon and all of their trackings.
 */
@Keep
public class VastModel implements Parcelable {

    @Nullable
    public final VastMediaModel mediaModel;
    @NonNull
    public final List<VastTrackingModel> trackings;
    @Nullable
    public final VastCompanionAdModel companionAdModel;
    @Nullable
    public final VastIconModel iconModel;

    @VisibleForTesting
    VastModel(
            @Nullable VastMediaModel mediaModel,
            @NonNull List<VastTrackingModel> trackings,
            @Nullable VastCompanionAdModel companionAdModel,
            @Nullable VastIconModel iconModel
    ) {
        this.mediaModel = mediaModel;
        // unmodifiableList wraps the caller's list without copying it, so later changes to that
        // list show through this view.
        this.trackings = Collections.unmodifiableList(trackings);
        this.companionAdModel = companionAdModel;
        this.iconModel = iconModel;
    }

    private VastModel(@NonNull final Parcel in) {
        // Reads in the same order writeToParcel writes: media model, trackings, companion ad,
        // icon.
        this.mediaModel = ParcelUtils.readParcelable(in, VastMediaModel.CREATOR);
        this.trackings = Collections.unmodifiableList(in.createTypedArrayList(VastTrackingModel.CREATOR));
        this.companionAdModel = ParcelUtils.readParcelable(in, VastCompanionAdModel.CREATOR);
        this.iconModel = ParcelUtils.readParcelable(in, VastIconModel.CREATOR);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, mediaModel);
        dest.writeTypedList(trackings);
        ParcelUtils.writeParcelable(dest, flags, companionAdModel);
        ParcelUtils.writeParcelable(dest, flags, iconModel);
    }

    /**
     * False both for a VAST with no media file and for a Builder-made model whose media builder
     * failed validation.
     */
    public boolean hasVideo() {
        return mediaModel != null;
    }

    public boolean hasCompanionAd() {
        return companionAdModel != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Keep
    public static final class Processor {

        private Processor() {
        }

        /**
         * Returns null when the VAST yields neither a media URL nor a companion ad. The nullable
         * pickers are passed straight to the pick methods of Vast and MediaFile.
         */
        @Nullable
        public static VastModel prepare(
                @NonNull Vast vast,
                @Nullable MediaFiles.Picker mediaFilePicker,
                @Nullable Icon.Picker iconPicker,
                @Nullable Companion.Picker companionAdPicker
        ) {
            MediaFile mediaFile = vast.pickMediaFile(mediaFilePicker);

            List<VastTrackingModel> trackings = new LinkedList<>();

            VastMediaModel vastMediaModel = null;
            if (mediaFile != null) {
                CacheStatus cacheStatus;
                // Streaming delivery is marked STREAMING. Any other delivery starts as IS_LOADING,
                // which makes VastMediaModel.isVastEventSubscriberRequired return true.
                if (mediaFile.delivery == Delivery.STREAMING) {
                    cacheStatus = new CacheStatus(CacheStatus.Status.STREAMING);
                } else {
                    cacheStatus = new CacheStatus(CacheStatus.Status.IS_LOADING);
                }
                vastMediaModel = new VastMediaModel(mediaFile, cacheStatus);
                trackings.addAll(mediaFile.getVastTrackingModels());
            }
            // An icon can only come from a media file, so a companion-only VAST never has an icon.
            final Icon icon = mediaFile == null ? null : mediaFile.pickIcon(iconPicker);
            final VastIconModel vastIconModel;
            if (icon == null) {
                vastIconModel = null;
            } else {
                vastIconModel = new VastIconModel(icon);
            }
            final Companion companion;
            // With a media file, only that file's companion ads reach the picker; the VAST-wide
            // search runs only when there is no media file.
            if (mediaFile == null) {
                //picking companion only for Vast that contains no video
                companion = vast.pickCompanion(companionAdPicker);
            } else {
                companion = mediaFile.pickCompanionAd(companionAdPicker);
            }
            final VastCompanionAdModel companionAdModel;
            if (companion == null) {
                companionAdModel = null;
            } else {
                companionAdModel = new VastCompanionAdModel(companion);
            }
            // aggregating all trackings
            if (vastIconModel != null) {
                //Adding Icon additional trackings from xml
                for (String url : vastIconModel.viewTrackingUrls) {
                    // Icon and companion URLs become non-repeatable trackings with no offset, so
                    // they are triggered at any playhead. The list ends up ordered as media
                    // trackings, icon impressions, icon clicks, companion impressions, companion
                    // clicks.
                    trackings.add(new VastTrackingModel(VastTrackingModel.TYPE_ICON_IMPRESSION, url, null, false));
                }
                for (String url : vastIconModel.clickTrackingUrls) {
                    trackings.add(new VastTrackingModel(VastTrackingModel.TYPE_ICON_CLICK, url, null, false));
                }
            }
            if (companionAdModel != null) {
                for (String url : companionAdModel.viewTrackingUrls) {
                    trackings.add(new VastTrackingModel(VastTrackingModel.TYPE_COMPANION_IMPRESSION, url, null, false));

                }
                for (String url : companionAdModel.clickTrackingsUrls) {
                    trackings.add(new VastTrackingModel(VastTrackingModel.TYPE_COMPANION_CLICK, url, null, false));

                }
            }
            //if the entire vast contains neither video nor companion ad, there is no model.
            if (TextUtils.isEmpty(mediaFile == null ? null : mediaFile.url) && companionAdModel == null) {
                // A media file with an empty URL counts as no video here. In that case a model is
                // returned only if a companion ad exists, and the media model built above is still
                // kept in it.
                return null;
            }
            return new VastModel(vastMediaModel, trackings, companionAdModel, vastIconModel);
        }
    }

    /**
     * Holds the media part as a VastMediaModel.Builder so it can be edited through
     * setVastMediaModel and validated again on build.
     */
    public static class Builder {
        @Nullable
        private VastMediaModel.Builder mediaModel;
        @Nullable
        private List<VastTrackingModel> trackings;
        @Nullable
        private VastIconModel iconModel;
        @Nullable
        private VastCompanionAdModel companionAdModel;

        public Builder() {

        }

        /*package*/ Builder(@NonNull VastModel vastModel) {
            // The media model is turned back into a builder. Trackings, icon and companion are
            // shared by reference with the source model.
            if (vastModel.mediaModel != null) {
                this.mediaModel = vastModel.mediaModel.newBuilder();
            }
            this.trackings = vastModel.trackings;
            this.iconModel = vastModel.iconModel;
            this.companionAdModel = vastModel.companionAdModel;
        }

        /**
         * Creates an empty media builder first if none exists, hands it to the setter and keeps
         * whatever builder the setter returns. For example, on a copied model, a setter that calls
         * setCacheStatus and returns its argument changes only the cache status.
         */
        @NonNull
        public Builder setVastMediaModel(@NonNull Setter<VastMediaModel.Builder> setter) {
            if (this.mediaModel == null) {
                this.mediaModel = new VastMediaModel.Builder();
            }
            this.mediaModel = setter.set(this.mediaModel);
            return this;
        }

        /**
         * Returns null until trackings are set; the copying constructor always sets them because a
         * model's trackings are never null. A media builder that fails its own validation yields a
         * model with no video rather than a null model.
         */
        @Nullable
        public VastModel build() {
            if (trackings == null) {
                return null;
            }
            VastMediaModel builtMediaModel = mediaModel == null ? null : mediaModel.build();
            return new VastModel(builtMediaModel, trackings, companionAdModel, iconModel);
        }
    }

    /**
     * Receives a builder and returns the one to keep, either the same instance after calling its
     * setters or a replacement.
     */
    public interface Setter<T> {
        T set(@NonNull T t);
    }

    @NonNull
    public static final Creator<VastModel> CREATOR = new ParcelableCreator();

    private static class ParcelableCreator implements Creator<VastModel> {

        @NonNull
        @Override
        public VastModel createFromParcel(@NonNull Parcel in) {
            return new VastModel(in);
        }

        @NonNull
        @Override
        public VastModel[] newArray(int size) {
            return new VastModel[size];
        }
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

}
