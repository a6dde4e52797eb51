/*
 * Subclasses get fluent setters that return their own type through self(); build() then checks
 * that all five fields are set and asks the subclass's create() for a payload. The same five
 * fields cross a Parcel in a fixed order: ad unit id, adapter list, ad type name, mediation token,
 * ad network id. The Parcel constructor reads them back in that order, so both sides must change
 * together.
 */
package com.belbelix.sdk.network;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.vast.util.ParcelUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A report about one ad to the ad server, built fluently and sent in the background
 *
 * @param <TRequest> the request itself, for fluent calls
 * @param <TPayload> what the request sends
 */
public abstract class BaseApiRequest<TRequest extends BaseApiRequest<TRequest, TPayload>,
        TPayload extends BaseApiRequest.BaseApiPayload> extends Request {

    @Nullable
    public String adUnitId;
    @Nullable
    public Set<String> availableAdapters;
    @Nullable
    public AdType adType;
    @Nullable
    public String mediationToken;
    @Nullable
    public String adNetworkId;

    BaseApiRequest() {
    }

    /**
     * Reads in writeToParcel's order. The adapters always come back as a set, empty when none were
     * written, so a null set before parceling becomes an empty set after it. The ad type is looked
     * up by name, and valueOf throws on a name it doesn't know.
     */
    BaseApiRequest(@NonNull Parcel in) {
        adUnitId = ParcelUtils.readString(in);
        final List<String> adapters = new ArrayList<>();
        in.readStringList(adapters);
        availableAdapters = new HashSet<>(adapters);
        final String type = ParcelUtils.readString(in);
        adType = type == null ? null : AdType.valueOf(type);
        mediationToken = ParcelUtils.readString(in);
        adNetworkId = ParcelUtils.readString(in);
    }

    /**
     * Each subclass returns this, so the with... setters keep the subclass type through a chain.
     */
    @NonNull
    abstract TRequest self();

    @NonNull
    public TRequest withAdUnitId(@Nullable String adUnitId) {
        this.adUnitId = adUnitId;
        return self();
    }

    @NonNull
    public TRequest withAvailableAdapters(@Nullable Set<String> availableAdapters) {
        this.availableAdapters = availableAdapters;
        return self();
    }

    /**
     * Sets adType.
     */
    @NonNull
    public TRequest withBannerType(@Nullable AdType adType) {
        this.adType = adType;
        return self();
    }

    @NonNull
    public TRequest withAdNetworkId(@Nullable String adNetworkId) {
        this.adNetworkId = adNetworkId;
        return self();
    }

    @NonNull
    public TRequest withMediationToken(@Nullable String mediationToken) {
        this.mediationToken = mediationToken;
        return self();
    }

    /**
     * Called by build() only once every argument is non-null.
     */
    @Nullable
    protected abstract TPayload create(@NonNull String adUnitId,
                                       @NonNull Set<String> availableAdapters,
                                       @NonNull AdType adType,
                                       @NonNull String mediationToken,
                                       @NonNull String adNetworkId);

    /**
     * What to send, or null (with a warning) while a field is missing
     */
    @Nullable
    TPayload build() {
        // An empty adapter set counts as set; only null counts as missing.
        if (adUnitId == null || availableAdapters == null || adType == null
                || mediationToken == null || adNetworkId == null) {
            Logger.warn(getClass().getSimpleName() + " | not all fields are set");
            // The caller then has no payload to send.
            return null;
        }
        return create(adUnitId, availableAdapters, adType, mediationToken, adNetworkId);
    }

    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelUtils.writeString(dest, adUnitId);
        // A null set is written as an empty list; the list follows the set's iteration order.
        dest.writeStringList(availableAdapters == null
                ? new ArrayList<String>() : new ArrayList<>(availableAdapters));
        // Written by name, matching valueOf on the reading side.
        ParcelUtils.writeString(dest, adType == null ? null : adType.name());
        ParcelUtils.writeString(dest, mediationToken);
        ParcelUtils.writeString(dest, adNetworkId);
    }

    /**
     * The checked, non-null values a request sends.
     */
    abstract static class BaseApiPayload {

        @NonNull
        final String adUnitId;
        @NonNull
        final Set<String> availableAdapters;
        @NonNull
        final AdType adType;
        @NonNull
        final String mediationToken;
        @NonNull
        final String adNetworkId;

        BaseApiPayload(@NonNull String adUnitId,
                       @NonNull Set<String> availableAdapters,
                       @NonNull AdType adType,
                       @NonNull String mediationToken,
                       @NonNull String adNetworkId) {
            this.adUnitId = adUnitId;
            this.availableAdapters = availableAdapters;
            this.adType = adType;
            this.mediationToken = mediationToken;
            this.adNetworkId = adNetworkId;
        }
    }
}
