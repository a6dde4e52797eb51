/*
 * Turns a parsed Companion into a flat, parcelable record of its size, formatted resource,
 * click-through URL and the URLs tracked on clicks and views, so it can be handed to the publisher
 * app or passed between Android components. The package-private constructor copies from the
 * Companion, while writeToParcel and the private Parcel constructor, reached through CREATOR, must
 * keep the same field order.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ParcelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Used to inform publisher app about clicks and impressions.
 */
public class VastCompanionAdModel implements Parcelable {

    /**
     * Android looks this field up by name when unparcelling, so it has to stay public and static.
     */
    @NonNull
    public static final Creator<VastCompanionAdModel> CREATOR = new ParcelableCreator();

    public final int width;

    public final int height;

    @Nullable
    public final String clickThroughUrl;

    @NonNull
    public final String resource;

    @NonNull
    final List<String> clickTrackingsUrls;

    @NonNull
    List<String> viewTrackingUrls;

    /**
     * Each tracking event adds its url to the view tracking list in the Companion's order, and the
     * click trackings are copied into a separate read-only list.
     */
    VastCompanionAdModel(@NonNull final Companion companion) {
        this.width = companion.width;
        this.height = companion.height;
        this.viewTrackingUrls = new ArrayList<>();
        this.resource = companion.getFormattedResource();
        for (final Tracking tracking : companion.trackingEvents) {
            this.viewTrackingUrls.add(tracking.url);
        }

        this.clickThroughUrl = companion.clickThrough;
        final List<String> urls = new ArrayList<>(companion.clickTrackings.size());
        for (final ClickTracking clickTracking : companion.clickTrackings) {
            urls.add(clickTracking.url);
        }
        this.clickTrackingsUrls = Collections.unmodifiableList(urls);
    }

    @SuppressWarnings("unchecked")
    private VastCompanionAdModel(@NonNull final Parcel parcel) {
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.resource = parcel.readString();
        this.clickThroughUrl = ParcelUtils.readString(parcel);

        // The two lists are read back in the order they were written, click trackings first and
        // then view trackings, so swapping them would mix the two.
        this.clickTrackingsUrls = Collections.unmodifiableList(parcel.createStringArrayList());
        this.viewTrackingUrls = Collections.unmodifiableList(parcel.createStringArrayList());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel parcel, final int flags) {
        // This write order (width, height, resource, click-through, click trackings, view
        // trackings) is exactly the read order of the Parcel constructor.
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeString(resource);
        ParcelUtils.writeString(parcel, clickThroughUrl);

        parcel.writeStringList(clickTrackingsUrls);
        parcel.writeStringList(viewTrackingUrls);
    }


    /**
     * A ParcelableCreator implementation.
     */
    private static class ParcelableCreator implements Creator<VastCompanionAdModel> {

        @Override
        public VastCompanionAdModel createFromParcel(@NonNull final Parcel parcel) {
            return new VastCompanionAdModel(parcel);
        }

        @Override
        public VastCompanionAdModel[] newArray(final int size) {
            return new VastCompanionAdModel[size];
        }
    }

}
