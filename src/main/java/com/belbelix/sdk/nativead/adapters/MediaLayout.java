/*
 * Holds a VAST player view and a hidden fallback image in a full-size, transparent RelativeLayout,
 * switching between them as the player reports start or error. MediaLayout.Builder creates a
 * layout only when both a player view and a MediaListener are supplied, routes the player's
 * callbacks back to the layout and tags it with a fixed view id so it can be found and removed
 * later. Player start and completion are forwarded to the MediaListener until clear() detaches it.
 */
package com.belbelix.sdk.nativead.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belbelix.sdk.nativead.R;
import com.belbelix.sdk.nativead.internal.listeners.MediaListener;
import com.belbelix.sdk.nativead.listeners.NativeAdVastPlayerViewListener;
import com.belbelix.sdk.nativead.vast.NativeVastPlayerView;

public class MediaLayout extends RelativeLayout implements NativeAdVastPlayerViewListener {

    @NonNull
    private final ImageView imageView;

    @Nullable
    private MediaListener listener;

    @Nullable
    private NativeVastPlayerView vastPlayerView;

    private MediaLayout(@NonNull final Context context) {
        super(context);

        final LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, so the image is centered; it stays GONE until onError reveals
        // it.
        params.addRule(CENTER_IN_PARENT, -1);
        imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setVisibility(View.GONE);
        addView(imageView);
    }

    /**
     * The drawable may be null, in which case onError hides the whole layout instead of showing an
     * empty image.
     */
    void setImage(@Nullable final Drawable image,
                  @NonNull final OnClickListener clickEventFailure) {
        this.imageView.setImageDrawable(image);
        this.imageView.setOnClickListener(clickEventFailure);
    }

    void setListener(@Nullable final MediaListener listener) {
        this.listener = listener;
    }

    void setVastPlayerView(@Nullable final NativeVastPlayerView vastPlayerView) {
        this.vastPlayerView = vastPlayerView;
    }

    void clear() {
        // With the listener dropped, later player events reach nobody; the player is then cleared
        // and unhooked from this layout.
        listener = null;

        if (vastPlayerView != null) {
            vastPlayerView.clear();
            vastPlayerView.setListener(null);
        }
    }

    @Override
    public void onError() {
        // Runs later through post on the view's message queue, whichever thread reported the
        // error.
        post(new Runnable() {
            @Override
            public void run() {
                // No fallback image means nothing to show, so the entire layout disappears;
                // otherwise the image replaces the player.
                if (imageView.getDrawable() == null) {
                    setVisibility(View.GONE);

                } else {
                    imageView.setVisibility(View.VISIBLE);

                    if (vastPlayerView != null) {
                        vastPlayerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onCompleted() {
        if (listener != null) {
            listener.onVideoCompleted();
        }
    }

    @Override
    public void onStarted() {
        // Makes the layout visible again in case onError hid it, then swaps the image for the
        // player.
        setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        if (vastPlayerView != null) {
            vastPlayerView.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            listener.onVideoStarted();
        }
    }

    public static class Builder {
        @Nullable
        private NativeVastPlayerView.Builder vastPlayerViewBuilder;

        @Nullable
        private MediaListener mediaListener;

        @NonNull
        Builder setVastPlayerView(
                @Nullable final NativeVastPlayerView.Builder vastPlayerViewBuilder) {
            this.vastPlayerViewBuilder = vastPlayerViewBuilder;
            return this;
        }

        @NonNull
        Builder setMediaListener(
                @Nullable final MediaListener mediaListener) {
            this.mediaListener = mediaListener;
            return this;
        }

        /**
         * Returns null when no player builder was set, the player builder yields null, or no
         * listener was set.
         */
        @Nullable
        public MediaLayout build(@NonNull final Context context) {

            final NativeVastPlayerView vastPlayerView =
                    vastPlayerViewBuilder == null ? null : vastPlayerViewBuilder.build(context);

            if (vastPlayerView != null && mediaListener != null) {

                final MediaLayout mediaLayout = new MediaLayout(context);
                mediaLayout.setListener(mediaListener);
                mediaLayout.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                mediaLayout.setBackgroundColor(Color.TRANSPARENT);
                // BelbelixNativeAdapter.clearFromMediaView finds the layout by this id.
                mediaLayout.setId(R.id.avo_nativead_media_view);

                final LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                params.addRule(CENTER_IN_PARENT, -1);
                vastPlayerView.setLayoutParams(params);
                // Player events flow to the layout, which forwards start and completion to the
                // media listener.
                vastPlayerView.setListener(mediaLayout);

                mediaLayout.setVastPlayerView(vastPlayerView);
                mediaLayout.addView(vastPlayerView);

                return mediaLayout;
            }

            return null;
        }
    }

}
