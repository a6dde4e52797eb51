/*
 * Gathers CustomClick builders and builds them into a list. The outer class holds no state and
 * only hosts Builder.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <CustomClicks>.
 *
 * @see CustomClick
 */
abstract class CustomClicks {

    CustomClicks() {

    }

    static class Builder {

        @Nullable
        private List<CustomClick.Builder> customClicks;

        /**
         * Turns each existing CustomClick back into a builder, in the same order, so the list can
         * be extended with addCustomClick.
         */
        Builder(@NonNull final List<CustomClick> customClicks) {

            this.customClicks = new ArrayList<>(customClicks.size());
            for (CustomClick customClick : customClicks) {
                this.customClicks.add(customClick.newBuilder());
            }
        }

        @NonNull
        Builder addCustomClick(@NonNull final CustomClick.Builder customClick) {

            if (customClicks == null) {
                customClicks = new ArrayList<>();
            }
            customClicks.add(customClick);
            return this;
        }

        @NonNull
        List<CustomClick> build() {

            // Returns the shared immutable empty list when there is nothing to build; otherwise it
            // returns a new mutable ArrayList.
            if (customClicks == null || customClicks.isEmpty()) {
                return Collections.emptyList();
            }
            final List<CustomClick> result = new ArrayList<>(customClicks.size());
            for (CustomClick.Builder builder : customClicks) {
                final CustomClick customClick = builder.build();
                // Clicks whose builder returns null, such as those without a URL, are left out
                // rather than failing the whole list.
                if (customClick != null) {
                    result.add(customClick);
                }
            }
            return result;
        }
    }

}
