/*
 * Represents one <CustomClick> URL with its optional id. Parsing and the null-url check come from
 * IdentifiedUrl.Init, and this class only supplies the element name and the constructor call.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <CustomClick>.
 */
class CustomClick extends IdentifiedUrl {

    private CustomClick(@NonNull final String url, @Nullable final String id) {

        super(url, id);
    }

    @NonNull
    Builder newBuilder() {

        return new Builder(this);
    }

    static class Builder extends IdentifiedUrl.Init<Builder, CustomClick> {

        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {

            super(parser, "CustomClick");
        }

        Builder(@NonNull final CustomClick customClick) {

            super(customClick);
        }

        @Override
        @NonNull
        Builder self() {

            return this;
        }

        @Override
        @Nullable
        protected CustomClick create(@NonNull final String url, @Nullable final String id) {

            // Reached only after Init.build has rejected a null url, so url is never null here.
            return new CustomClick(url, id);
        }
    }
}
