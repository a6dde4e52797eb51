package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.VastUrlConnection;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents a VAST object.
 */
public class Vast {

    @Nullable
    private static final Version SUPPORTED_VERSION = Version.parse("3.0");

    @Nullable
    final Version version;

    @Nullable
    final Error error;

    @NonNull
    final List<Ad> ads;

    private Vast(@Nullable final Version version,
                 @Nullable final Error error,
                 @NonNull final List<Ad> ads) {
        this.version = version;
        this.error = error;
        this.ads = Collections.unmodifiableList(ads);
    }

    @NonNull
    public static Vast process(@NonNull final String xmlString) throws IOException {
        ByteArrayInputStream xmlInputStream = null;
        try {
            // processes and validates the XML
            xmlInputStream = new ByteArrayInputStream(xmlString.getBytes(Charset.forName("UTF-8")));
            return process(xmlInputStream);
        } finally {
            if (xmlInputStream != null) {
                try {
                    xmlInputStream.close();
                } catch (final IOException ignored) {
                }
            }
        }
    }

    /**
     * Processes and validates the given xml stream and builds the corresponding {@link Vast}.
     *
     * @param xmlInputStream the xml stream to process and validated
     * @return the built Vast
     * @throws IOException if the stream cannot be processed and validated
     */
    @NonNull
    private static Vast process(@NonNull final InputStream xmlInputStream) throws IOException {
        if (SUPPORTED_VERSION == null) {
            // sanity check
            throw new NullPointerException();
        }

        Vast vast;
        try {
            // process the raw XML
            vast = new Builder(xmlInputStream).build();
        } catch (final XmlPullParserException e) {
            throw new VastXmlParserException(e);
        }

        // wrapper resolving
        while (vast.hasWrapper()) {
            vast = vast.resolveWrapper();
        }

        final Version version = vast.version;
        if (version == null || vast.ads.isEmpty()) {
            // mandatory components are missing
            fireError(vast.error, VastError.VAST_SCHEMA_VALIDATION_ERROR);
            throw new VastInvalidSchemeException("Cannot process VAST xml. Some of mandatory components are missing");
        }

        if (SUPPORTED_VERSION.compareTo(version) < 0) {
            // issue VAST version not supported error but continuing the load process
            fireError(vast.error, VastError.VAST_VERSION_NOT_SUPPORTED_ERROR);
        }

        return vast;
    }

    /**
     * Fires the given error code if an error is present.
     *
     * @param error the given error
     * @param errorCode the error code to fire
     */
    private static void fireError(@Nullable final Error error, @VastError final int errorCode) {
        if (error != null) {
            error.fire(errorCode);
        }
    }

    /**
     * Loads the vast for the given url.
     *
     * @param url the resource location
     * @return the loaded Vast
     * @throws IOException if cannot be loaded
     */
    @NonNull
    public static Vast load(@NonNull final String url) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = VastUrlConnection.openStream(url);
            return new Builder(inputStream).build();
        } catch (final XmlPullParserException e) {
            throw new VastXmlParserException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException ignored) {
                }
            }
        }
    }

    /**
     * Tries to pick a {@link MediaFile} using the given {@link MediaFiles.Picker}.
     *
     * @param picker used to pick the MediaFile
     * @return the MediaFile if found, otherwise null
     */
    @Nullable
    MediaFile pickMediaFile(@Nullable final MediaFiles.Picker picker) {
        final List<MediaFile> mediaFileList = new ArrayList<>(ads.size());
        for (final Ad ad : ads) {
            if (ad.isAdPods()) {
                // ignore adPods
                continue;
            }
            mediaFileList.addAll(ad.getMediaFiles());
        }

        if (picker != null) {
            return picker.pickMediaFile(mediaFileList);
        } else {
            return mediaFileList.isEmpty() ? null : mediaFileList.get(0);
        }
    }

    /**
     * Tries to pick a {@link Companion} using the given {@link Companion.Picker}.
     *
     * @param picker used to pick the Companion
     * @return the Companion if found, otherwise null
     */
    @Nullable
    Companion pickCompanion(@Nullable final Companion.Picker picker) {
        final List<Companion> companionList = new ArrayList<>(ads.size());
        for (final Ad ad : ads) {
            if (ad.isAdPods()) {
                // ignore adPods
                continue;
            }
            companionList.addAll(ad.getCompanionAds());
        }

        if (picker != null) {
            return picker.pick(companionList);
        } else {
            return companionList.isEmpty() ? null : companionList.get(0);
        }
    }

    /**
     * @return a {@link Builder} that can build a Vast
     */
    @NonNull
    Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * @return TRUE if this vast has any ad with wrapper, otherwise FALSE
     */
    boolean hasWrapper() {
        if (!ads.isEmpty()) {
            for (final Ad ad : ads) {
                if (ad.hasWrapper()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resolves the wrapper ads to a new Vast.
     *
     * @return the new resolved wrapper Vast
     */
    @NonNull
    Vast resolveWrapper() {
        final List<Ad> ads = new ArrayList<>(this.ads.size());
        if (!this.ads.isEmpty()) {
            for (final Ad ad : this.ads) {
                ads.addAll(ad.resolveWrapper());
            }
        }
        return newBuilder().setAds(ads).build();
    }


    /**
     * A builder that can be used to build a {@link Vast}.
     */
    public static class Builder {

        @Nullable
        private final String versionValue;

        @Nullable
        private String version;

        @Nullable
        private Error.Builder error;

        @Nullable
        private List<Ad.Builder> ads;

        public Builder(@NonNull final InputStream inputStream) throws IOException, XmlPullParserException {
            this(XmlParser.prepare(inputStream));
        }

        public Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "VAST");
            this.versionValue = parser.getAttributeValue(null, "version");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String tagName = parser.getName();
                if ("Error".equalsIgnoreCase(tagName)) {
                    this.error = new Error.Builder(parser);
                } else if ("Ad".equalsIgnoreCase(tagName)) {
                    if (ads == null) {
                        ads = new ArrayList<>();
                    }
                    ads.add(new Ad.Builder(parser));
                } else {
                    XmlParser.skip(parser);
                }
            }
        }

        private Builder(@NonNull final Vast vast) {
            this.versionValue = vast.version == null ? null : vast.version.toString();
            this.error = vast.error == null ? null : vast.error.newBuilder();
            this.ads = new ArrayList<>(vast.ads.size());
            for (final Ad ad : vast.ads) {
                if (ad != null) {
                    this.ads.add(new Ad.Builder(ad));
                }
            }
        }

        @NonNull
        public Builder setAds(@Nullable final List<Ad> ads) {
            if (ads == null) {
                this.ads = null;
            } else {
                this.ads = new ArrayList<>(ads.size());
                for (final Ad ad : ads) {
                    this.ads.add(new Ad.Builder(ad));
                }
            }
            return this;
        }

        @NonNull
        public Vast build() {
            if (version == null) {
                version = "undefined";
            }
            final List<Ad> ads = new ArrayList<>(this.ads == null ? 0 : this.ads.size());
            if (this.ads != null && !this.ads.isEmpty()) {
                for (final Ad.Builder builder : this.ads) {
                    final Ad ad = builder.build();
                    if (ad != null) {
                        ads.add(ad);
                    }
                }
            }
            return new Vast(
                    Version.parse(versionValue),
                    error == null ? null : error.build(),
                    ads
            );
        }
    }

}
