/*
 * Holds an external report as a parcelable request object that is filled step by step, can be
 * carried across a Parcel, and is executed later. Callers set status and latency through the with
 * methods. execute turns the collected fields into an ExternalReportApiPayload, and that payload
 * feeds an ExternalReportCall that performs the HTTP request. Status is the only field this class
 * adds, and without it no payload is made and nothing is sent.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.vast.util.ParcelUtils;

import java.io.IOException;
import java.util.Set;

public class ExternalReportApiRequest
        extends LatencyApiRequest<ExternalReportApiRequest, ExternalReportApiRequest.ExternalReportApiPayload>
        implements Parcelable {

    /**
     * The Parcelable convention requires this public static field named CREATOR; Android uses it
     * to rebuild instances from a Parcel.
     */
    @NonNull
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    @Nullable
    public AdapterStatus status;

    public ExternalReportApiRequest() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: the superclass fields first, ending
     * with latency, then the status name. Changing only one side would misread the parcel.
     */
    private ExternalReportApiRequest(@NonNull Parcel in) {
        super(in);
        status = AdapterStatus.parse(ParcelUtils.readString(in));
    }

    @NonNull
    @Override
    ExternalReportApiRequest self() {
        return this;
    }

    /**
     * Returns this request so calls can be chained, for example new
     * ExternalReportApiRequest().withStatus(s).withLatency(l).
     */
    @NonNull
    public ExternalReportApiRequest withStatus(@Nullable AdapterStatus status) {
        this.status = status;
        return self();
    }

    /**
     * Receives the latency already taken from LatencyApiRequest. A missing status is logged and
     * produces a null payload instead of an exception.
     */
    @Nullable
    @Override
    protected ExternalReportApiPayload create(@NonNull String adUnitId,
                                              @NonNull Set<String> availableAdapters,
                                              @NonNull AdType adType,
                                              @NonNull String mediationToken,
                                              @NonNull String adNetworkId,
                                              @Nullable Latency latency) {
        if (status == null) {
            Logger.warn("ExternalReportApiRequest | [status] is empty");
            return null;
        }
        return new ExternalReportApiPayload(adUnitId,
                                            availableAdapters,
                                            adType,
                                            mediationToken,
                                            adNetworkId,
                                            latency,
                                            status);
    }

    @Override
    public void execute(@NonNull Context context,
                        @NonNull HttpClient httpClient) throws IOException {
        ExternalReportApiPayload payload = build();
        // A null payload, as when status was never set, makes execute return without any network
        // call or error.
        if (payload == null) {
            return;
        }
        // Status is passed before latency to match the order of the ExternalReportCall
        // constructor. An IOException from the call propagates to the caller of execute.
        new ExternalReportCall(payload.adUnitId,
                               payload.availableAdapters,
                               payload.adType,
                               payload.mediationToken,
                               payload.adNetworkId,
                               payload.status,
                               payload.latency,
                               httpClient)
                .execute(context);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the enum name, or null when status is unset, so the reading constructor can turn
        // it back through AdapterStatus.parse.
        ParcelUtils.writeString(dest, status == null ? null : status.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static class ParcelableCreator implements Creator<ExternalReportApiRequest> {

        @Override
        public ExternalReportApiRequest createFromParcel(@NonNull Parcel in) {
            return new ExternalReportApiRequest(in);
        }

        @Override
        public ExternalReportApiRequest[] newArray(int size) {
            return new ExternalReportApiRequest[size];
        }
    }

    static class ExternalReportApiPayload extends LatencyApiPayload {

        @NonNull
        final AdapterStatus status;

        ExternalReportApiPayload(@NonNull String adUnitId,
                                 @NonNull Set<String> availableAdapters,
                                 @NonNull AdType adType,
                                 @NonNull String mediationToken,
                                 @NonNull String adNetworkId,
                                 @Nullable Latency latency,
                                 @NonNull AdapterStatus status) {
            super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, latency);
            this.status = status;
        }
    }
}
