/*
 * Generic request layer that adds an optional latency to BaseApiRequest. Subclasses name
 * themselves as TRequest so withLatency can return the concrete type for chaining, and they supply
 * a six-argument create. The five-argument create inherited from the base fills in the stored
 * latency and forwards to it. Latency is also written to and read from a Parcel, right after the
 * base fields.
 */
package com.belbelix.sdk.network;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.vast.util.ParcelUtils;

import java.util.Set;

public abstract class LatencyApiRequest<TRequest extends LatencyApiRequest<TRequest, TPayload>,
        TPayload extends LatencyApiRequest.LatencyApiPayload> extends BaseApiRequest<TRequest, TPayload> {

    @Nullable
    public Latency latency;


    LatencyApiRequest() {
    }

    /**
     * Reads latency right after the base fields, the same position writeToParcel uses; subclasses
     * read their own fields after this one.
     */
    LatencyApiRequest(@NonNull Parcel in) {
        super(in);
        latency = ParcelUtils.readParcelable(in, Latency.CREATOR);
    }

    @NonNull
    public TRequest withLatency(@Nullable Latency latency) {
        this.latency = latency;
        return self();
    }

    /**
     * Bridges the base factory to the latency-aware one using the current field value, so a
     * latency set after construction is still used. A null return from the subclass passes
     * straight through.
     */
    @Nullable
    @Override
    protected TPayload create(@NonNull String adUnitId,
                              @NonNull Set<String> availableAdapters,
                              @NonNull AdType adType,
                              @NonNull String mediationToken,
                              @NonNull String adNetworkId) {
        return create(adUnitId,
                      availableAdapters,
                      adType,
                      mediationToken,
                      adNetworkId,
                      latency);
    }

    @Nullable
    protected abstract TPayload create(@NonNull String adUnitId,
                                       @NonNull Set<String> availableAdapters,
                                       @NonNull AdType adType,
                                       @NonNull String mediationToken,
                                       @NonNull String adNetworkId,
                                       @Nullable Latency latency);

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeParcelable(dest, flags, latency);
    }


    /**
     * Payload that holds the base fields plus the latency fixed when create ran.
     */
    abstract static class LatencyApiPayload extends BaseApiPayload {
        @Nullable
        final Latency latency;

        LatencyApiPayload(@NonNull String adUnitId,
                          @NonNull Set<String> availableAdapters,
                          @NonNull AdType adType,
                          @NonNull String mediationToken,
                          @NonNull String adNetworkId,
                          @Nullable Latency latency) {
            super(adUnitId,
                  availableAdapters,
                  adType,
                  mediationToken,
                  adNetworkId);
            this.latency = latency;
        }
    }
}
