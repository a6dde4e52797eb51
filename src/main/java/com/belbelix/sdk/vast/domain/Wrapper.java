/*
 * Models a VAST Wrapper ad, which points to another VAST document instead of holding media. Its
 * Builder reads the ad tag URI and the creatives from a <Wrapper> element, or copies an existing
 * Wrapper, and create() turns them into an immutable Wrapper. resolveWrapper() loads the URI with
 * Vast.load and returns each loaded ad rebuilt with this wrapper applied. Load failures are
 * reported through the error element.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.VASTLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Simple wrapper object to construct child VAST documents.
 */
class Wrapper extends AdElement {

    /**
     * Trimmed VASTAdTagURI text; create() never builds a Wrapper without it.
     */
    @NonNull
    final String url;

    @NonNull
    final List<WrapperCreative> creatives;

    private Wrapper(@Nullable final String id,
                    @Nullable final Integer sequence,
                    @NonNull final AdSystem adSystem,
                    @Nullable final Error error,
                    @NonNull final List<Impression> impressions,
                    @NonNull final String url,
                    @NonNull final List<WrapperCreative> creatives) {
        super(id, sequence, adSystem, error, impressions);
        this.url = url;
        // Kept read-only so a built Wrapper cannot change; newBuilder() turns the creatives back
        // into builders when a modified copy is needed.
        this.creatives = Collections.unmodifiableList(creatives);
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Loads the document at url through Vast.load. A parse failure fires XML_PARSING_ERROR and any
     * IOException fires WRAPPER_TIMEOUT_ERROR on this wrapper's error element, if there is one,
     * and both leave vast null.
     */
    @Override
    @NonNull
    public List<Ad> resolveWrapper() {
        @Nullable Vast vast = null;

        try {
            vast = Vast.load(url);
        } catch (VastXmlParserException e) {
            VASTLog.e("Failed to parse VAST XML", e);
            if (error != null) {
                error.fire(VastError.XML_PARSING_ERROR);
            }
        } catch (IOException e) {
            VASTLog.e("Failed to follow VAST redirect <" + url + ">", e);
            if (error != null) {
                error.fire(VastError.WRAPPER_TIMEOUT_ERROR);
            }
        }

        // After either failure the result is an empty list, never null.
        if (vast == null) {
            return Collections.emptyList();
        } else if (vast.ads.isEmpty() && vast.error != null) {
            vast.error.fire(VastError.WRAPPER_NO_ADS_VAST_RESPONSE_ERROR);
            return Collections.emptyList();
        } else {
            final List<Ad> ads = new ArrayList<>(vast.ads.size());
            if (!vast.ads.isEmpty()) {
                for (final Ad ad : vast.ads) {
                    // Each loaded ad is copied through Ad.Builder with this wrapper applied, so
                    // the result keeps the loaded order and count.
                    ads.add(new Ad.Builder(ad).applyWrapper(this).build());
                }
            }
            return ads;
        }
    }

    @Override
    @NonNull
    public Collection<MediaFile> getMediaFiles() {
        // Every call throws UnsupportedOperationException, so code must not ask a Wrapper for
        // media files; getCompanionAds below behaves the same way.
        throw new UnsupportedOperationException();
    }

    @Override
    @NonNull
    public List<Companion> getCompanionAds() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasWrapper() {
        return true;
    }

    /**
     * create() receives the shared id, sequence, ad system, error and impressions as arguments
     * from AdElement.Init; this builder adds only the URI and the creatives.
     */
    static class Builder extends AdElement.Init<Builder, Wrapper> {

        /**
         * vastAdTagUri: REQUIRED
         * <p>
         * Contains URL to VAST document of ad server.
         */
        @Nullable
        private String vastAdTagUri;

        /**
         * Contains an array of creatives.
         */

        @Nullable
        private WrapperCreatives.Builder creatives;

        /**
         * Must start on a <Wrapper> start tag. Each child handler ends on that child's end tag, so
         * the loop's next() steps past it and the loop stops at </Wrapper>.
         */
        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Wrapper");
            while (parser.next() != XmlPullParser.END_TAG) {
                // Text and end events are passed over, and child tags for which the inherited
                // consumed() returns true are left to the base builder.
                if (parser.getEventType() != XmlPullParser.START_TAG || consumed(parser)) {
                    continue;
                }
                final String name = parser.getName();
                // Tag names match ignoring case; if the tag is repeated, the last value wins.
                if ("VASTAdTagURI".equalsIgnoreCase(name)) {
                    vastAdTagUri = XmlParser.parseText(parser, name);
                    if (vastAdTagUri != null) {
                        vastAdTagUri = vastAdTagUri.trim();
                    }
                } else if ("Creatives".equalsIgnoreCase(name)) {
                    creatives = new WrapperCreatives.Builder(parser);
                } else {
                    // Unknown children are skipped together with everything nested inside them.
                    XmlParser.skip(parser);
                }
            }
        }

        /**
         * Copy path used by newBuilder(); creatives are turned back into builders so a changed
         * Wrapper can be built again.
         */
        Builder(@NonNull final Wrapper wrapper) {
            super(wrapper);
            this.creatives = new WrapperCreatives.Builder(wrapper.creatives);
            this.vastAdTagUri = wrapper.url;
        }

        @Override
        @Nullable
        protected Wrapper create(final String id,
                                 final Integer sequence,
                                 @NonNull final AdSystem adSystem,
                                 @Nullable final Error error,
                                 @NonNull final List<Impression> impressions) {

            // rules
            if (vastAdTagUri == null) {
                // A wrapper without an ad tag URI cannot be resolved, so no Wrapper is built and
                // null is returned.
                return null;
            }

            // A missing <Creatives> element still yields a Wrapper, with an empty creative list.
            if (creatives == null) {
                creatives = new WrapperCreatives.Builder();
            }

            return new Wrapper(id, sequence, adSystem, error, impressions,
                    vastAdTagUri, creatives.build());
        }

        @Override
        @NonNull
        Builder self() {
            return this;
        }
    }
}
