/*
 * Runs the inherited parse on the server's acknowledgement and discards the parsed result, so
 * building succeeds or fails on the raw text alone, and the resulting object carries no fields.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;

/**
 * The server's acknowledgement of a completed video
 */
public final class VideoReportResponse extends BaseResponse {

    private VideoReportResponse() {
    }

    public static class Builder {

        @NonNull
        private final String rawResponse;

        public Builder(@NonNull String rawResponse) {
            this.rawResponse = rawResponse;
        }

        @NonNull
        public VideoReportResponse build() throws ResponseParsingException {
            parse(rawResponse);
            return new VideoReportResponse();
        }
    }
}
