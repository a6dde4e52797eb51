/*
 * Base for creative elements that carry the optional id, sequence and adID values, together with a
 * generic builder base. Init stores these values, and its setters return self() so chained calls
 * keep the subclass builder type. build hands the stored values to the subclass's create, which
 * may return null to reject the element.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Common elements for each {@link Creative}.
 */
abstract class CreativeElement {

    @Nullable
    final String id;

    @Nullable
    final Integer sequence;

    @Nullable
    final String adID;

    protected CreativeElement(@Nullable final String id,
                              @Nullable final Integer sequence,
                              @Nullable final String adID) {

        this.id = id;
        this.sequence = sequence;
        this.adID = adID;
    }

    /**
     * T is the concrete builder type and R is the element it builds. Subclasses implement self()
     * as return this so the setters can return T.
     */
    abstract static class Init<T extends Init<T, R>, R extends CreativeElement> {

        @Nullable
        private String id;

        @Nullable
        private Integer sequence;

        @Nullable
        private String adID;

        Init() {
        }

        /**
         * Seeds the builder from an existing element so it can be edited and rebuilt.
         */
        Init(@NonNull final CreativeElement creativeElement) {

            id = creativeElement.id;
            sequence = creativeElement.sequence;
            adID = creativeElement.adID;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public T setId(@Nullable final String id) {

            this.id = id;
            return self();
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public T setSequence(@Nullable final Integer sequence) {

            this.sequence = sequence;
            return self();
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public T setAdID(@Nullable final String adID) {

            this.adID = adID;
            return self();
        }

        @Nullable
        R build() {

            return create(id, sequence, adID);
        }

        @NonNull
        abstract T self();

        @Nullable
        protected abstract R create(@Nullable final String id,
                                    @Nullable final Integer sequence,
                                    @Nullable final String adID);
    }
}
