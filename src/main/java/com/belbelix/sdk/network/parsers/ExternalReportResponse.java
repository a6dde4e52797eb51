/*
 * Checks that the answer to a client ad report is valid JSON and keeps none of its content. If it
 * isn't valid, build throws ResponseParsingException.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;

/**
 * The server's acknowledgement of a client ad report
 */
public final class ExternalReportResponse extends BaseResponse {

    private ExternalReportResponse() {
    }

    public static class Builder {

        @NonNull
        private final String rawResponse;

        public Builder(@NonNull String rawResponse) {
            this.rawResponse = rawResponse;
        }

        @NonNull
        public ExternalReportResponse build() throws ResponseParsingException {
            // The result is discarded; this call only checks that the text parses.
            parse(rawResponse);
            return new ExternalReportResponse();
        }
    }
}
