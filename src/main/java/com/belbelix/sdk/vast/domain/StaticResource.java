/*
 * Represents a <StaticResource> element as a URL plus a creative type that decides how the URL is
 * wrapped into HTML. Builder reads the creativeType attribute and the text from the parser, or
 * copies an existing object. build() yields a StaticResource only when there is a non-empty URL
 * and a recognised type. getFormattedResource then inserts the HTML-escaped URL into the matching
 * ResourceFormats template.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class StaticResource {

    @NonNull
    final String url;
    @NonNull
    final CreativeType creativeType;

    @VisibleForTesting
    StaticResource(@NonNull String url, @NonNull CreativeType creativeType) {
        this.url = url;
        this.creativeType = creativeType;
    }

    @NonNull
    String getFormattedResource() {
        return creativeType.format(url);
    }

    @NonNull
    Builder newBuilder() {
        return new Builder(this);
    }

    enum CreativeType {
        JAVASCRIPT(ResourceFormats.JAVASCRIPT),
        IMAGE(ResourceFormats.IMAGE);

        @NonNull
        private final String format;

        CreativeType(@NonNull String format) {
            this.format = format;
        }

        @NonNull
        String format(@NonNull String url) {
            // The URL is HTML-escaped so that characters such as a quote do not end the src
            // attribute early.
            return String.format(format, TextUtils.htmlEncode(url));
        }

        static class Builder {

            private static final Collection<String> IMAGE_TYPES =
                    Arrays.asList("image/jpeg", "image/png", "image/bmp", "image/gif");

            private static final Collection<String> JAVASCRIPT_TYPES =
                    Arrays.asList("application/x-javascript", "application/javascript");

            @Nullable
            final String creativeType;

            Builder(@Nullable String creativeType) {
                this.creativeType = creativeType;
            }

            /**
             * Matching against the listed MIME types is exact and case-sensitive. "image/png"
             * gives IMAGE, while "Image/PNG" or "image/webp" gives null, as does an empty or
             * missing attribute.
             */
            CreativeType build() {

                if (TextUtils.isEmpty(creativeType)) {
                    return null;
                }

                if (JAVASCRIPT_TYPES.contains(creativeType)) {
                    return JAVASCRIPT;
                }

                if (IMAGE_TYPES.contains(creativeType)) {
                    return IMAGE;
                }
                return null;
            }

        }
    }

    static class Builder {

        @Nullable
        private final CreativeType creativeType;
        @Nullable
        private final String url;

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "StaticResource");
            // The attribute must be read before parseText, because XmlPullParser exposes attribute
            // values only while it sits on the start tag.
            this.creativeType = new CreativeType.Builder(parser.getAttributeValue(null, "creativeType")).build();
            this.url = XmlParser.parseText(parser);
            // Checks that reading the text ended on </StaticResource>; require throws
            // XmlPullParserException otherwise.
            parser.require(XmlPullParser.END_TAG, null, "StaticResource");
        }

        Builder(@NonNull StaticResource staticResource) {
            this.creativeType = staticResource.creativeType;
            this.url = staticResource.url;
        }

        @Nullable
        StaticResource build() {
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            if (creativeType == null) {
                return null;
            }

            return new StaticResource(url, creativeType);
        }
    }
}
