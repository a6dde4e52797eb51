/*
 * Represents one <Impression> URL with its optional id. IdentifiedUrl.Init does the parsing and
 * rejects a missing URL, and this class supplies the element name and the constructor call.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <Impression>.
 */
class Impression extends IdentifiedUrl {

    private Impression(@NonNull final String url, @Nullable final String id) {
        super(url, id);
    }

    @NonNull
    Builder newBuilder() {

        return new Builder(this);
    }

    static class Builder extends IdentifiedUrl.Init<Builder, Impression> {

        /**
         * Expects the parser on an Impression start tag and leaves it on the matching end tag.
         */
        public Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {

            super(parser, "Impression");
        }

        private Builder(@NonNull final Impression impression) {
            super(impression);
        }

        @Override
        @NonNull
        Builder self() {

            return this;
        }

        @Override
        @Nullable
        protected Impression create(@NonNull final String url, @Nullable final String id) {

            return new Impression(url, id);
        }
    }
}
