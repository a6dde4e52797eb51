/*
 * Represents an offset within a linear creative, given as a percentage or an absolute time, and
 * answers whether playback progress has passed it. Builder parses the attribute text into one of
 * two DurationOffset implementations, PercentageOffset or AbsoluteOffset. build() wraps that
 * offset in a SkipOffset, or returns null when the text matched neither form. SkipOffset and both
 * implementations are Parcelable. The wrapper writes its offset with writeParcelable, so reading
 * it back finds the concrete class and calls that class's public static CREATOR.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * An offset into a linear creative, given either as an absolute time (HH:MM:SS[.mmm])
 * or as a percentage of the creative's duration.
 */
class SkipOffset implements Parcelable {

    @NonNull
    public static final Parcelable.Creator<SkipOffset> CREATOR = new ParcelableCreator();

    @NonNull
    private final DurationOffset offset;

    @VisibleForTesting
    SkipOffset(@NonNull DurationOffset offset) {
        this.offset = offset;
    }

    private SkipOffset(@NonNull Parcel source) {
        // Reads back the one value that writeToParcel stores; the two must stay in step.
        this.offset = source.readParcelable(DurationOffset.class.getClassLoader());
    }

    @NonNull
    Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Enforces the preconditions of DurationOffset.isTriggered. Negative progress, or a zero or
     * negative duration, returns false before PercentageOffset can divide by duration.
     */
    boolean isTriggered(long duration, long progress) {
        return progress >= 0 && duration > 0 && offset.isTriggered(duration, progress);
    }

    //
    // Parcelable
    //

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(offset, flags);
    }

    private static class ParcelableCreator implements Parcelable.Creator<SkipOffset> {

        @Override
        public SkipOffset createFromParcel(Parcel source) {
            return new SkipOffset(source);
        }

        @Override
        public SkipOffset[] newArray(int size) {
            return new SkipOffset[size];
        }
    }

    /**
     * Implementations may assume duration is at least 1 and progress at least 0, because
     * SkipOffset.isTriggered checks both before calling.
     */
    interface DurationOffset extends Parcelable {

        boolean isTriggered(@IntRange(from = 1) long duration,
                            @IntRange(from = 0) long progress);
    }

    private static class PercentageOffset implements SkipOffset.DurationOffset {

        @NonNull
        public static final Parcelable.Creator<PercentageOffset> CREATOR = new ParcelableCreator();

        private final float percentage;

        private PercentageOffset(float percentage) {
            this.percentage = percentage;
        }

        PercentageOffset(@NonNull Parcel source) {
            this.percentage = source.readFloat();
        }

        @Override
        public boolean isTriggered(@IntRange(from = 1) long duration,
                                   @IntRange(from = 0) long progress) {
            // The long division truncates before the comparison. With duration 30000 and progress
            // 7400, 740000 / 30000 gives 24, which is below a 25 percent offset, so it triggers
            // only from progress 7500.
            return ((100 * progress) / duration) >= percentage;
        }

        //
        // Parcelable
        //

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeFloat(percentage);
        }

        private static class ParcelableCreator implements Parcelable.Creator<PercentageOffset> {

            @NonNull
            @Override
            public PercentageOffset createFromParcel(@NonNull Parcel source) {
                return new PercentageOffset(source);
            }

            @NonNull
            @Override
            public PercentageOffset[] newArray(int size) {
                return new PercentageOffset[size];
            }
        }
    }

    private static class AbsoluteOffset implements SkipOffset.DurationOffset {

        public static final Parcelable.Creator<AbsoluteOffset> CREATOR = new ParcelableCreator();

        private final int offsetMillis;

        private AbsoluteOffset(int offsetMillis) {
            this.offsetMillis = offsetMillis;
        }

        AbsoluteOffset(@NonNull Parcel source) {
            this.offsetMillis = source.readInt();
        }

        @Override
        public boolean isTriggered(@IntRange(from = 1) long duration,
                                   @IntRange(from = 0) long progress) {
            // The comparison is strictly greater: an offset of 5000 ms is not triggered at
            // progress 5000, only after it. Duration is not used.
            return progress > offsetMillis;
        }

        //
        // Parcelable
        //

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeInt(offsetMillis);
        }

        private static class ParcelableCreator implements Parcelable.Creator<AbsoluteOffset> {

            @NonNull
            @Override
            public AbsoluteOffset createFromParcel(@NonNull Parcel source) {
                return new AbsoluteOffset(source);
            }

            @NonNull
            @Override
            public AbsoluteOffset[] newArray(int size) {
                return new AbsoluteOffset[size];
            }
        }
    }

    static class Builder {

        /**
         * matches() must cover the whole string: one or two digits or exactly 100, then a percent
         * sign. "5%" and "100%" pass; "150%" and "5 %" do not.
         */
        @NonNull
        private static final Pattern PERCENTAGE_PATTERN = Pattern.compile("((\\d{1,2})|(100))%");
        /**
         * Requires exactly two digits for each of hours, minutes and seconds, with optional
         * three-digit milliseconds.
         */
        @NonNull
        private static final Pattern ABSOLUTE_PATTERN = Pattern.compile("\\d{2}:\\d{2}:\\d{2}(\\.\\d{3})?");

        @Nullable
        private DurationOffset offset;

        Builder(@Nullable String offsetStr) {

            // Empty or null text, or text that fits neither pattern, leaves offset null, so
            // build() returns null.
            if (TextUtils.isEmpty(offsetStr)) {
                return;
            }

            if (ABSOLUTE_PATTERN.matcher(offsetStr).matches()) {
                this.offset = buildAbsoluteOffset(offsetStr);
            } else if (PERCENTAGE_PATTERN.matcher(offsetStr).matches()) {
                // Dropping the percent sign leaves a plain number, so "25%" parses to 25.0.
                this.offset = new PercentageOffset(Float.parseFloat(offsetStr.replace("%", "")));
            }
        }

        public Builder(@NonNull SkipOffset skipOffset) {
            // Shares the existing DurationOffset object; the implementations shown keep only final
            // fields.
            this.offset = skipOffset.offset;
        }

        @Nullable
        private static AbsoluteOffset buildAbsoluteOffset(@NonNull String offsetStr) {
            final String[] splits = offsetStr.split(":");
            if (splits.length != 3) {
                return null;
            }
            // Seconds may carry a fraction, so they go through float: "01:02:03.500" gives 3600000
            // + 120000 + 3500 = 3723500 ms.
            final float seconds = Float.parseFloat(splits[2]);
            final int offset = Integer.parseInt(splits[0]) * 60 * 60 * 1000
                    + Integer.parseInt(splits[1]) * 60 * 1000
                    + (int) (seconds * 1000);
            return new AbsoluteOffset(offset);
        }

        @Nullable
        SkipOffset build() {
            if (offset == null) {
                return null;
            }
            return new SkipOffset(offset);
        }
    }
}
