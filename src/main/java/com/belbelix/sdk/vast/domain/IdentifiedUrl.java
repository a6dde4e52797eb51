/*
 * Base for elements whose text is a URL and which may carry an id attribute. Init reads both from
 * the named element or copies them from an existing object. build passes them to the subclass's
 * create only when a URL was read.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Defines a URI using a xs:string data type with the addition of an @id attribute.
 */
abstract class IdentifiedUrl {

    @NonNull
    final String url;

    @Nullable
    final String id;

    protected IdentifiedUrl(@NonNull final String url, @Nullable final String id) {

        this.url = url;
        this.id = id;
    }

    abstract static class Init<T extends Init<T, R>, R extends IdentifiedUrl> {

        @Nullable
        private final String id;

        @Nullable
        private final String url;

        Init(@NonNull final XmlPullParser parser,
             @NonNull final String name) throws IOException, XmlPullParserException {

            parser.require(XmlPullParser.START_TAG, null, name);

            // Read before parseText, because XmlPullParser exposes attributes only while the
            // parser is positioned on the start tag.
            id = parser.getAttributeValue(null, "id");

            url = XmlParser.parseText(parser);
            parser.require(XmlPullParser.END_TAG, null, name);
        }

        Init(@NonNull final IdentifiedUrl identifiedUrl) {
            this.url = identifiedUrl.url;
            this.id = identifiedUrl.id;
        }

        @Nullable
        R build() {

            // A null URL rejects the element, which lets create assume a non-null url.
            if (url == null) {
                return null;
            }
            return create(url, id);
        }

        @NonNull
        abstract T self();

        @Nullable
        protected abstract R create(@NonNull final String url, @Nullable String id);
    }
}
