/*
 * Holds a fixed native ad width and height. The nested builder collects each value as a nullable
 * Integer and yields no size at all unless both were set.
 */
package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@Deprecated
public class NativeExpressAdSize {

    public final int width, height;

    public NativeExpressAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static class Builder {

        @Nullable
        private Integer width;

        @Nullable
        private Integer height;

        @NonNull
        public Builder setWidth(@Nullable Integer width) {
            this.width = width;
            return this;
        }

        @NonNull
        public Builder setHeight(@Nullable Integer height) {
            this.height = height;
            return this;
        }

        /**
         * Example: setWidth(320) without setHeight makes build return null, while
         * setWidth(320).setHeight(50) gives a 320 by 50 size.
         */
        @Nullable
        public NativeExpressAdSize build() {
            // Unboxing happens only after both null checks, so a missing value returns null rather
            // than throwing.
            if (this.width == null) return null;
            if (this.height == null) return null;

            return new NativeExpressAdSize(this.width, this.height);
        }

    }

}
