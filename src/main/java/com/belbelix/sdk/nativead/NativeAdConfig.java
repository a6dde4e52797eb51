package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Configuration object that use to keep important loading configurations related to NativeAd
 *
 */
@Deprecated
public class NativeAdConfig {

    /**
     * The express ad size, or null if none was set
     */
    @Nullable
    public final NativeExpressAdSize size;

    private NativeAdConfig(@Nullable NativeExpressAdSize msize) {
        this.size = msize;
    }

    /**
     * Builder class
     */
    public static class Builder {

        @Nullable
        private NativeExpressAdSize nativeExpressAdSize;

        /**
         * Sets the {@link NativeExpressAdSize}.
         *
         * @param expressSize the size of the Express AdView
         * @return an instance of the builder
         */
        @NonNull
        public Builder setNativeExpressAdSize(@Nullable NativeExpressAdSize expressSize) {
            this.nativeExpressAdSize = expressSize;
            return this;
        }

        /**
         * Builds a NativeAdConfig instance with all of the previously defined fields
         *
         * @return a NativeAdConfig instance
         */
        @NonNull
        public NativeAdConfig build() {
            return new NativeAdConfig(nativeExpressAdSize);
        }

    }
}
