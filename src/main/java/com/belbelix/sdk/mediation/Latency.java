/*
 * Measures and carries how long an ad's content download took. A Builder reads
 * SystemClock.elapsedRealtime when a measure starts and when it stops, and yields a Latency only
 * once a stop has followed a start. The Latency then travels as a Parcel holding a single long,
 * and is reported as a JSON object with a single "cdn" field.
 */
package com.belbelix.sdk.mediation;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How long an ad's resources took to download from the content servers
 */
public class Latency implements Parcelable {

    @NonNull
    public static final Parcelable.Creator<Latency> CREATOR = new Parcelable.Creator<Latency>() {
        @Override
        public Latency createFromParcel(@NonNull Parcel in) {
            // Reads back the single long that writeToParcel writes; the two must keep the same
            // type and order.
            return new Latency(in.readLong());
        }

        @Override
        public Latency[] newArray(int size) {
            return new Latency[size];
        }
    };

    private final long cdnMillis;

    private Latency(long cdnMillis) {
        this.cdnMillis = cdnMillis;
    }

    @NonNull
    public JSONObject asJson() throws JSONException {
        return new JSONObject().put("cdn", cdnMillis);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(cdnMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder {

        @Nullable
        private Long cdnStartMillis;
        @Nullable
        private Long cdnMillis;

        @NonNull
        public Builder startCdnMeasure() {
            // Starting again clears any earlier result, so build returns null until the next stop.
            cdnStartMillis = SystemClock.elapsedRealtime();
            cdnMillis = null;
            return this;
        }

        @NonNull
        public Builder stopCdnMeasure() {
            // A stop with no start leaves the result unset. Example: a start at 1000 ms elapsed
            // and a stop at 1250 ms give 250 ms; a second stop at 1400 ms without a new start
            // gives 400 ms.
            if (cdnStartMillis != null) {
                cdnMillis = SystemClock.elapsedRealtime() - cdnStartMillis;
            }
            return this;
        }

        /**
         * The measured latency, or null while nothing was measured to its end
         */
        @Nullable
        public Latency build() {
            return cdnMillis == null ? null : new Latency(cdnMillis);
        }
    }
}
