/*
 * Converts a parsed Icon into a parcelable record holding its size, display offset, formatted
 * resource, view tracking URLs and click data, used to report clicks and impressions to the
 * publisher app. The package-private constructor reads from the Icon, writeToParcel serialises the
 * fields, and the private Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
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
 * Used to inform publisher app about clicks and impressions for an icon.
 */
public class VastIconModel implements Parcelable {

    @NonNull
    public static final Creator<VastIconModel> CREATOR = new ParcelableCreator();

    public final int width;

    public final int height;

    public final int offset;

    @NonNull
    public final String resource;

    @NonNull
    public final List<String> viewTrackingUrls;

    @Nullable
    public final String clickThroughUrl;

    @NonNull
    public final List<String> clickTrackingUrls;

    VastIconModel(@NonNull final Icon icon) {
        this.width = icon.width;
        this.height = icon.height;
        // A missing offset becomes 0; otherwise the millisecond value is narrowed to an int, so an
        // offsetMillis of 5000 gives an offset of 5000.
        this.offset = icon.offsetMillis == null ? 0 : icon.offsetMillis.intValue();
        this.resource = icon.getFormattedResource();
        // Wraps the icon's own list in a read-only view instead of building a new list.
        this.viewTrackingUrls = Collections.unmodifiableList(icon.iconViewTrackings);
        // Without IconClicks the model has no click-through URL and an empty immutable click
        // tracking list, so callers never get a null list.
        if (icon.iconClicks != null) {
            this.clickThroughUrl = icon.iconClicks.clickThrough;
            final List<String> urls = new ArrayList<>(icon.iconClicks.clickTrackings.size());
            for (final ClickTracking clickTracking : icon.iconClicks.clickTrackings) {
                urls.add(clickTracking.url);
            }
            this.clickTrackingUrls = Collections.unmodifiableList(urls);
        } else {
            this.clickThroughUrl = null;
            this.clickTrackingUrls = Collections.emptyList();
        }
    }

    @SuppressWarnings("unchecked")
    private VastIconModel(@NonNull final Parcel parcel) {
        // Must mirror writeToParcel: width, height, offset, resource, view trackings,
        // click-through, click trackings.
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.offset = parcel.readInt();
        this.resource = parcel.readString();
        this.viewTrackingUrls = Collections.unmodifiableList(parcel.createStringArrayList());
        this.clickThroughUrl = ParcelUtils.readString(parcel);
        this.clickTrackingUrls = Collections.unmodifiableList(parcel.createStringArrayList());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel parcel, final int flags) {
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(offset);
        parcel.writeString(resource);
        // Reordering any of these writes would shift every later read in the Parcel constructor.
        parcel.writeStringList(viewTrackingUrls);
        ParcelUtils.writeString(parcel, clickThroughUrl);
        parcel.writeStringList(clickTrackingUrls);
    }


    /**
     * A ParcelableCreator implementation.
     */
    private static class ParcelableCreator implements Creator<VastIconModel> {

        @Override
        public VastIconModel createFromParcel(@NonNull final Parcel parcel) {
            return new VastIconModel(parcel);
        }

        @Override
        public VastIconModel[] newArray(final int size) {
            return new VastIconModel[size];
        }
    }

}
