/*
 * Holds the inputs a mediated network is given for one ad request: user profile, banner size,
 * location and server parameters. Values are set on the Builder, and build copies the builder's
 * current references into final fields. The maps are stored as given, not copied.
 */
package com.belbelix.sdk.mediation;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

/**
 * What a mediated network is given to request its ad
 */
public class AdRequestData {

    @NonNull
    public final Map<String, String> userProfile;
    @Nullable
    public final BannerSize bannerSize;
    @Nullable
    public final Location location;
    @NonNull
    public final Map<String, String> serverParameters;

    /**
     * Only the references are taken. Changing the builder afterwards does not touch this object,
     * but changing a map passed to a setter does.
     */
    private AdRequestData(@NonNull Builder builder) {
        this.userProfile = builder.userProfile;
        this.bannerSize = builder.bannerSize;
        this.location = builder.location;
        this.serverParameters = builder.serverParameters;
    }

    public static class Builder {

        /**
         * Defaults to an unmodifiable empty map, so an adapter must not add to it when
         * setUserProfile was never called; the same holds for serverParameters.
         */
        @NonNull
        private Map<String, String> userProfile = Collections.emptyMap();
        @Nullable
        private BannerSize bannerSize;
        @Nullable
        private Location location;
        @NonNull
        private Map<String, String> serverParameters = Collections.emptyMap();

        @NonNull
        public Builder setUserProfile(@NonNull Map<String, String> userProfile) {
            this.userProfile = userProfile;
            return this;
        }

        /**
         * A null size means no size was given; the same holds for a null location.
         */
        @NonNull
        public Builder setBannerSize(@Nullable BannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        @NonNull
        public Builder setLocation(@Nullable Location location) {
            this.location = location;
            return this;
        }

        @NonNull
        public Builder setServerParameters(@NonNull Map<String, String> serverParameters) {
            this.serverParameters = serverParameters;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can produce several requests.
         */
        @NonNull
        public AdRequestData build() {
            return new AdRequestData(this);
        }
    }
}
