/*
 * Reduces up to three alternative sources (a static resource, an iframe URL and raw HTML) to one
 * HTML string in resource, kept alongside the raw inputs. Builder collects the sources, either
 * from empty or copied from an existing RemoteResource via newBuilder, and build() chooses between
 * them by priority. A RemoteResource is created only when that choice yields a non-null string.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.Locale;

class RemoteResource {

    @NonNull
    final String resource;

    @Nullable
    final StaticResource staticResource;

    @Nullable
    final String iFrameResource;

    @Nullable
    final String htmlResource;

    @VisibleForTesting
    RemoteResource(@NonNull String resource,
                   @Nullable StaticResource staticResource,
                   @Nullable String iFrameResource,
                   @Nullable String htmlResource) {
        this.resource = resource;
        this.staticResource = staticResource;
        this.iFrameResource = iFrameResource;
        this.htmlResource = htmlResource;
    }

    @NonNull
    Builder newBuilder() {
        return new Builder(this);
    }

    static class Builder {

        @Nullable
        private StaticResource.Builder staticResource;
        @Nullable
        private String iFrameResource;
        @Nullable
        private String htmlResource;

        Builder() {
        }

        /**
         * Turns the stored static resource back into a builder, so it is rebuilt and re-formatted
         * on the next build().
         */
        private Builder(@NonNull RemoteResource remoteResource) {
            this.staticResource = remoteResource.staticResource == null
                    ? null : remoteResource.staticResource.newBuilder();
            this.iFrameResource = remoteResource.iFrameResource;
            this.htmlResource = remoteResource.htmlResource;
        }

        @NonNull
        Builder setStaticResource(@Nullable StaticResource.Builder staticResource) {
            this.staticResource = staticResource;
            return this;
        }

        @NonNull
        Builder setIFrameResource(@Nullable String iFrameResource) {
            this.iFrameResource = iFrameResource;
            return this;
        }

        @NonNull
        Builder setHtmlResource(@Nullable String htmlResource) {
            this.htmlResource = htmlResource;
            return this;
        }

        @Nullable
        RemoteResource build() {

            if (staticResource == null && iFrameResource == null && htmlResource == null) {
                return null;
            }

            // prioritize the static resource, then the iFrame resource, then html
            final StaticResource builtStaticResource = staticResource == null ? null : staticResource.build();
            // A static resource with an unknown type or an empty URL builds to null. That leaves
            // resourceStr null, so the iframe or HTML fallback is tried.
            final String resourceStr = builtStaticResource == null
                    ? null : builtStaticResource.getFormattedResource();

            String resource;

            // The iframe URL is used only when the static resource gave nothing. It is
            // HTML-escaped and placed into the IFRAME page template.
            if (TextUtils.isEmpty(resourceStr) && !TextUtils.isEmpty(iFrameResource)) {
                resource = String.format(Locale.getDefault(), ResourceFormats.IFRAME,
                        TextUtils.htmlEncode(iFrameResource));
            } else {
                resource = resourceStr;
            }

            // Raw HTML is the last fallback and is used as is, without escaping or wrapping.
            if (TextUtils.isEmpty(resource)) {
                resource = htmlResource;
            }

            if (resource == null) {
                return null;
            }

            return new RemoteResource(resource, builtStaticResource, iFrameResource, htmlResource);
        }
    }
}
