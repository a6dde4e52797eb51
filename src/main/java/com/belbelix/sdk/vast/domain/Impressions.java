/*
 * Builds a list of Impression objects from builders seeded with existing impressions and extended
 * through addImpression.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * <Impressions>.
 */
abstract class Impressions {

    Impressions() {

    }

    static class Builder {

        /**
         * Always non-null because the only constructor creates it, so no lazy creation is needed.
         */
        @NonNull
        private final List<Impression.Builder> impressions;

        Builder(@NonNull final List<Impression> source) {
            impressions = new ArrayList<>(source.size());
            for (final Impression impression : source) {
                impressions.add(impression.newBuilder());
            }
        }

        @NonNull
        Builder addImpression(@NonNull final Impression.Builder impression) {

            impressions.add(impression);
            return this;
        }

        @NonNull
        List<Impression> build() {

            // Unlike the other list builders here, this always returns a new ArrayList, even when
            // it is empty. Impressions whose builder returns null are left out.
            final List<Impression> result = new ArrayList<>(impressions.size());
            for (Impression.Builder builder : impressions) {
                final Impression impression = builder.build();
                if (impression != null) {
                    result.add(impression);
                }
            }
            return result;
        }
    }

}
