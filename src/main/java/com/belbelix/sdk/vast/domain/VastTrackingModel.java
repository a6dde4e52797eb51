/*
 * Describes one tracking URL to ping: an integer event type, the URL, an optional SkipOffset that
 * decides when it fires, and whether it may fire more than once. from converts parsed Tracking
 * elements through getType, while VastModel.Processor creates icon and companion entries directly.
 * isTriggered compares the optional offset with the playhead. The mutable tracked flag, read
 * through isTracked, marks a one-shot URL as fired. All five fields, tracked included, are
 * parceled in the same order on both sides.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Model that holds information about trackings
 *
 */
public class VastTrackingModel implements Parcelable {

    /**
     * Returned by getType for events that have no type constant; from turns it into a null result.
     */
    private static final int NOT_FOUND = -1;
    /**
     * Type values are plain identifiers, not ordered by event. For example,
     * TYPE_COMPANION_IMPRESSION is 0x13 while TYPE_COMPANION_CLICK is 0x6, so compare against the
     * constants rather than ranges.
     */
    public static final int TYPE_ERROR = 0x1;
    public static final int TYPE_VIDEO_IMPRESSION = 0x2;
    public static final int TYPE_VIDEO_CLICK = 0x3;

    public static final int TYPE_EVENT_CREATIVE_VIEW = 0x7;
    public static final int TYPE_EVENT_START = 0x8;
    public static final int TYPE_EVENT_FIRST_QUARTILE = 0x9;
    public static final int TYPE_EVENT_MID_POINT = 0xA;
    public static final int TYPE_EVENT_THIRD_QUARTILE = 0xB;
    public static final int TYPE_EVENT_COMPLETE = 0xC;
    public static final int TYPE_EVENT_PAUSE = 0xD;
    public static final int TYPE_EVENT_RESUME = 0xE;
    public static final int TYPE_EVENT_CLOSE = 0xF;
    public static final int TYPE_EVENT_CLOSE_LINEAR = 0x10;
    public static final int TYPE_EVENT_PROGRESS = 0x11;
    public static final int TYPE_EVENT_SKIP = 0x12;

    public static final int TYPE_ICON_IMPRESSION = 0x4;
    public static final int TYPE_ICON_CLICK = 0x5;

    public static final int TYPE_COMPANION_IMPRESSION = 0x13;
    public static final int TYPE_COMPANION_CLICK = 0x6;

    public static final int TYPE_ACCEPT_INVITATION = 0x14;
    public static final int TYPE_COLLAPSE = 0x15;
    public static final int TYPE_MUTE = 0x16;
    public static final int TYPE_UNMUTE = 0x17;
    public static final int TYPE_FULLSCREEN = 0x18;
    public static final int TYPE_EXIT_FULLSCREEN = 0x19;

    public final int type;
    @NonNull
    public final String url;
    @Nullable
    public final SkipOffset offset;
    /**
     * When true, isTracked always returns false, so the URL stays eligible after it fires.
     */
    private final boolean repeatable;
    /**
     * Set from outside once the URL has fired, and parceled along with the other fields so the
     * state survives a restore.
     */
    public boolean tracked;

    /*package*/ VastTrackingModel(int type, @NonNull String url, @Nullable SkipOffset offset, boolean repeatable) {
        this.type = type;
        this.url = url;
        this.offset = offset;
        this.repeatable = repeatable;
    }

    private VastTrackingModel(@NonNull Parcel in) {
        this.type = in.readInt();
        this.url = in.readString();
        this.offset = in.readParcelable(SkipOffset.class.getClassLoader());
        this.repeatable = in.readByte() != 0;
        this.tracked = in.readByte() != 0;
    }

    /**
     * Returns null for events that getType does not map. A mapped event keeps the tracking's
     * offset and is never repeatable.
     */
    @Nullable
    public static VastTrackingModel from(@NonNull Tracking tracking) {
        final int type = getType(tracking.event);
        if (type == NOT_FOUND) {
            return null;
        }
        return new VastTrackingModel(type, tracking.url, tracking.offset, false);
    }

    /**
     * Any TrackingEvent without a case here falls out of the switch to NOT_FOUND.
     */
    private static int getType(@NonNull TrackingEvent event) {
        switch (event) {
            case CREATIVE_VIEW:
                return TYPE_EVENT_CREATIVE_VIEW;
            case START:
                return TYPE_EVENT_START;
            case FIRST_QUARTILE:
                return TYPE_EVENT_FIRST_QUARTILE;
            case MID_POINT:
                return TYPE_EVENT_MID_POINT;
            case THIRD_QUARTILE:
                return TYPE_EVENT_THIRD_QUARTILE;
            case COMPLETE:
                return TYPE_EVENT_COMPLETE;
            case PAUSE:
                return TYPE_EVENT_PAUSE;
            case RESUME:
                return TYPE_EVENT_RESUME;
            case CLOSE:
                return TYPE_EVENT_CLOSE;
            case CLOSE_LINEAR:
                return TYPE_EVENT_CLOSE_LINEAR;
            case PROGRESS:
                return TYPE_EVENT_PROGRESS;
            case SKIP:
                return TYPE_EVENT_SKIP;
            case ACCEPT_INVITATION:
                return TYPE_ACCEPT_INVITATION;
            case COLLAPSE:
                return TYPE_COLLAPSE;
            case MUTE:
                return TYPE_MUTE;
            case UNMUTE:
                return TYPE_UNMUTE;
            case FULLSCREEN:
                return TYPE_FULLSCREEN;
            case EXIT_FULLSCREEN:
                return TYPE_EXIT_FULLSCREEN;
        }
        return NOT_FOUND;
    }

    /**
     * For example, a non-repeatable entry with tracked true gives true, while the same entry
     * marked repeatable gives false regardless of tracked.
     */
    public boolean isTracked() {
        return !repeatable && tracked;
    }

    /**
     * An entry without an offset is triggered at any playhead. Otherwise SkipOffset decides from
     * the current position and the total duration, both in milliseconds.
     */
    public boolean isTriggered(long contentPlayheadMillis, long videoDurationMillis) {
        return offset == null || offset.isTriggered(videoDurationMillis, contentPlayheadMillis);
    }

    // ** * * PARCELABLE * * **

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.url);
        // The reader passes SkipOffset's class loader to readParcelable to restore this value.
        dest.writeParcelable(this.offset, flags);
        // Booleans are written as one byte, 1 for true and 0 for false. The Parcel constructor
        // reads any nonzero byte as true, in this same order.
        byte tmpRepeatable = this.repeatable ? (byte) 1 : (byte) 0;
        dest.writeByte(tmpRepeatable);
        byte tmpTracked = this.tracked ? (byte) 1 : (byte) 0;
        dest.writeByte(tmpTracked);
    }

    @NonNull
    public static final Creator<VastTrackingModel> CREATOR = new ParcelableCreator();

    private static class ParcelableCreator implements Creator<VastTrackingModel> {
        @NonNull
        @Override
        public VastTrackingModel createFromParcel(@NonNull Parcel source) {
            return new VastTrackingModel(source);
        }

        @NonNull
        @Override
        public VastTrackingModel[] newArray(int size) {
            return new VastTrackingModel[size];
        }
    }
}
