/*
 * Turns the show command's "nativeData" JSON into an immutable AdData through AdData.Builder, and
 * NativeAdData.Builder.build() accepts it only with a non-empty title and click destination.
 * Pictures arrive later: AdData.Builder copies an AdData and can replace only the icon, the image
 * and the ad choice. Then newBuilder().setAdData(...).build() wraps the new copy in a new
 * NativeAdData, which is checked again. The NativeAssets getters all read the single AdData the
 * object was built with.
 */
package com.belbelix.sdk.nativeassets.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.network.parsers.ResponseParsingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native ad as the ad server sends it: its texts, images, click destination and ad choice,
 * and, for native video, its VAST document
 */
public class NativeAdData implements NativeAssets {

    /**
     * Changes a builder of a part of the ad, for copy-on-write updates
     */
    public interface Setter<T> {

        /**
         * Returns the builder to continue with, which may be the one passed in.
         */
        T set(@NonNull T builder);
    }

    /**
     * An image by its address, with its picture once it is loaded
     */
    public static class Image {

        @NonNull
        public final String url;

        /**
         * Null when parsed from JSON, which gives only addresses; it holds the picture once the
         * picture has been fetched.
         */
        @Nullable
        public final Drawable drawable;

        public Image(@NonNull String url, @Nullable Drawable drawable) {
            this.url = url;
            this.drawable = drawable;
        }

        @NonNull
        public String getUrl() {
            return url;
        }
    }

    /**
     * Where a click on the ad leads
     */
    public static class ClickUrl {

        @NonNull
        private final String destinationUrl;

        public ClickUrl(@NonNull String destinationUrl) {
            this.destinationUrl = destinationUrl;
        }

        @NonNull
        public String getDestinationUrl() {
            return destinationUrl;
        }
    }

    /**
     * The assets themselves
     */
    public static class AdData {

        @NonNull
        public final String title;
        @Nullable
        public final String text;
        @Nullable
        public final String callToAction;
        @Nullable
        public final Image icon;
        @Nullable
        public final Image image;
        @Nullable
        public final Float rating;
        @NonNull
        public final ClickUrl clickUrl;
        @Nullable
        public final AdChoice adChoice;
        @Nullable
        public final String vastXml;

        /**
         * Private, so an AdData is only made by Builder.build(), copying every builder field as it
         * stands at that moment.
         */
        private AdData(@NonNull Builder builder) {
            title = builder.title;
            text = builder.text;
            callToAction = builder.callToAction;
            icon = builder.icon;
            image = builder.image;
            rating = builder.rating;
            clickUrl = builder.clickUrl;
            adChoice = builder.adChoice;
            vastXml = builder.vastXml;
        }

        public static class Builder {

            @NonNull
            private final String title;
            @Nullable
            private final String text;
            @Nullable
            private final String callToAction;
            /**
             * Icon, image and ad choice are the only non-final fields, matching the only three
             * setters; a copy carries everything else over unchanged.
             */
            @Nullable
            private Image icon;
            @Nullable
            private Image image;
            @Nullable
            private final Float rating;
            @NonNull
            private final ClickUrl clickUrl;
            @Nullable
            private AdChoice adChoice;
            @Nullable
            private final String vastXml;

            /**
             * Starts as an exact copy of adData, so a caller sets just the parts it changes.
             */
            public Builder(@NonNull AdData adData) {
                title = adData.title;
                text = adData.text;
                callToAction = adData.callToAction;
                icon = adData.icon;
                image = adData.image;
                rating = adData.rating;
                clickUrl = adData.clickUrl;
                adChoice = adData.adChoice;
                vastXml = adData.vastXml;
            }

            Builder(@NonNull JSONObject json) throws JSONException {
                // A missing title throws JSONException; text, callToAction and vast fall back to
                // null when their keys are absent.
                title = json.getString("title");
                text = json.optString("text", null);
                callToAction = json.optString("callToAction", null);
                icon = image(json.optJSONObject("icon"));
                image = image(json.optJSONObject("image"));
                // Set only when the key exists. getDouble also accepts a numeric string and throws
                // on anything else, and the double is narrowed to float, so 4.5 becomes 4.5f.
                rating = json.has("rating") ? (float) json.getDouble("rating") : null;
                // clickUrl must be an object holding destinationUrl, otherwise parsing fails.
                clickUrl = new ClickUrl(json.getJSONObject("clickUrl").getString("destinationUrl"));
                final JSONObject choice = json.optJSONObject("adChoice");
                // An adChoice object must carry clickUrl, while its icon is optional.
                adChoice = choice == null ? null
                        : new AdChoice(image(choice.optJSONObject("icon")), choice.getString("clickUrl"));
                vastXml = json.optString("vast", null);
            }

            @Nullable
            private static Image image(@Nullable JSONObject json) throws JSONException {
                // An image object that is present must have url; its drawable starts null.
                return json == null ? null : new Image(json.getString("url"), null);
            }

            @NonNull
            public Builder setIcon(@Nullable Image icon) {
                this.icon = icon;
                return this;
            }

            @NonNull
            public Builder setImage(@Nullable Image image) {
                this.image = image;
                return this;
            }

            @NonNull
            public Builder setAdChoice(@Nullable AdChoice adChoice) {
                this.adChoice = adChoice;
                return this;
            }

            @NonNull
            public AdData build() {
                return new AdData(this);
            }
        }
    }

    /**
     * Never null, but its title and destination are checked only by Builder.build().
     */
    @NonNull
    public final AdData adData;

    private NativeAdData(@NonNull AdData adData) {
        this.adData = adData;
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Opens the click destination in the app that handles it
     */
    public void openDestinationUrl(@NonNull Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that isn't an Activity;
        // startActivity throws ActivityNotFoundException when no app handles the address.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.clickUrl.getDestinationUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Each getter reads adData, so the values are those of the AdData this object was built with.
     */
    @NonNull
    @Override
    public String getTitle() {
        return adData.title;
    }

    @Nullable
    @Override
    public String getText() {
        return adData.text;
    }

    @Nullable
    @Override
    public String getCallToAction() {
        return adData.callToAction;
    }

    @Nullable
    @Override
    public Image getIcon() {
        return adData.icon;
    }

    @Nullable
    @Override
    public Image getImage() {
        return adData.image;
    }

    @Nullable
    @Override
    public Float getRating() {
        return adData.rating;
    }

    @NonNull
    @Override
    public ClickUrl getClickUrl() {
        return adData.clickUrl;
    }

    @Nullable
    @Override
    public AdChoice getAdChoice() {
        return adData.adChoice;
    }

    public static class Builder {

        @Nullable
        private AdData adData;

        /**
         * Used by newBuilder(), so the copy starts with the same AdData until setAdData replaces
         * it.
         */
        private Builder(@NonNull NativeAdData nativeAdData) {
            this.adData = nativeAdData.adData;
        }

        /**
         * Reads the "nativeData" object of a show command
         */
        public Builder(@NonNull JSONObject json) throws ResponseParsingException {
            try {
                this.adData = new AdData.Builder(json).build();
            } catch (JSONException e) {
                // Any missing or mistyped required key ends up here, with the whole JSON text in
                // the message.
                throw new ResponseParsingException("Couldn't parse native data: [" + json + "]", e);
            }
        }

        @NonNull
        public Builder setAdData(@Nullable AdData adData) {
            // Null is accepted here and makes build() return null.
            this.adData = adData;
            return this;
        }

        /**
         * The ad, or null when it has no title or click destination to show
         */
        @Nullable
        public NativeAdData build() {
            // For example, JSON with a title of "" parses fine but builds to null, and so does a
            // destinationUrl of "".
            if (adData == null || TextUtils.isEmpty(adData.title)
                    || TextUtils.isEmpty(adData.clickUrl.getDestinationUrl())) {
                return null;
            }
            return new NativeAdData(adData);
        }
    }
}
