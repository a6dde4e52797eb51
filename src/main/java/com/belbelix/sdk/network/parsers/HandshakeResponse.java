/*
 * Parses the ad server's handshake answer into public final fields. Only the handshake object is
 * required, and a missing one throws ResponseParsingException. Every other part is optional: when
 * absent it becomes null, or zero for the log batch size and interval. Some values are converted
 * on the way, such as the ad lifetime from minutes to milliseconds and the log interval from
 * seconds to milliseconds. Builder first parses the raw text, and the constructor then reads the
 * fields.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Capacity;
import com.belbelix.sdk.base.DoNotDisturb;
import com.belbelix.sdk.base.Handshake;
import com.belbelix.sdk.base.StreamAdPositioning;
import com.belbelix.sdk.logger.Level;
import com.belbelix.sdk.mediation.ImpressionOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's configuration of an ad unit: the handshake key, where the unit's API is, and
 * the unit's optional settings
 */
public final class HandshakeResponse extends BaseResponse {

    @NonNull
    public final Handshake handshake;
    @Nullable
    public final String endpoint;
    @Nullable
    public final DoNotDisturb doNotDisturb;
    @Nullable
    public final Capacity capacity;
    @Nullable
    public final Integer maxVideo;
    @Nullable
    public final Long adTtlMillis;
    @Nullable
    public final ImpressionOptions impressionOptions;
    @Nullable
    public final StreamAdPositioning streamAdPositioning;
    @Nullable
    public final String templateUrl;
    @Nullable
    public final Level logLevel;
    @Nullable
    public final String logEndpoint;
    public final int logBatchSize;
    public final long logIntervalMillis;

    private HandshakeResponse(@NonNull JSONObject json) throws ResponseParsingException {
        final JSONObject handshakeJson = json.optJSONObject("handshake");
        if (handshakeJson == null) {
            // Fails the whole parse, so no HandshakeResponse ever exists without a handshake.
            throw new ResponseParsingException("No handshake in response: [" + json + "]", null);
        }
        handshake = new Handshake.Builder(handshakeJson).build();
        // With a null fallback, a missing key gives null rather than an empty string.
        endpoint = json.optString("endpoint", null);
        final JSONObject doNotDisturbJson = json.optJSONObject("doNotDisturb");
        doNotDisturb = doNotDisturbJson == null ? null : new DoNotDisturb.Builder(doNotDisturbJson).build();
        final JSONObject capacityJson = json.optJSONObject("capacity");
        capacity = capacityJson == null ? null : new Capacity.Builder(capacityJson).build();
        // Presence is decided by has, so a present but non-numeric value becomes 0 rather than
        // null.
        maxVideo = json.has("maxVideo") ? json.optInt("maxVideo") : null;
        // adTtl is in minutes; for example, 5 becomes 5 × 60 × 1000 = 300000 milliseconds.
        adTtlMillis = json.has("adTtl") ? json.optLong("adTtl") * 60L * 1000L : null;
        final JSONObject impression = json.optJSONObject("impression");
        impressionOptions = impression == null ? null : new ImpressionOptions(
                impression.optInt("percent", 50), impression.optLong("durationMillis", 1000));
        final JSONObject stream = json.optJSONObject("streamAd");
        streamAdPositioning = stream == null ? null : positioning(stream);
        templateUrl = json.optString("template", null);
        final JSONObject log = json.optJSONObject("log");
        logLevel = log == null ? null : Level.parse(log.optString("level"));
        logEndpoint = log == null ? null : log.optString("endpoint", null);
        // Without a log section, the batch size and interval are 0. With one, missing values
        // default to 10 and 30 seconds.
        logBatchSize = log == null ? 0 : log.optInt("batchSize", 10);
        // Seconds become milliseconds; for example, the default 30 becomes 30000.
        logIntervalMillis = log == null ? 0 : log.optLong("intervalSeconds", 30) * 1000L;
    }

    @NonNull
    private static StreamAdPositioning positioning(@NonNull JSONObject stream) {
        final List<Integer> positions = new ArrayList<>();
        final JSONArray array = stream.optJSONArray("positions");
        // A missing positions array gives an empty list, not null.
        for (int i = 0; array != null && i < array.length(); i++) {
            positions.add(array.optInt(i));
        }
        // repeatInterval is 0 when absent.
        return new StreamAdPositioning(positions, stream.optInt("repeatInterval"));
    }

    public static class Builder {

        @NonNull
        private final String rawResponse;

        public Builder(@NonNull String rawResponse) {
            this.rawResponse = rawResponse;
        }

        @NonNull
        public HandshakeResponse build() throws ResponseParsingException {
            return new HandshakeResponse(parse(rawResponse));
        }
    }
}
