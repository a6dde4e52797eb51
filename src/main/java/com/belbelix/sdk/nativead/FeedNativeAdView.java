/*
 * Native ad view for the feed layout. Its builder inflates the feed layout, binds each asset slot
 * to a view ID and registers the cover image. Its measure pass then forces that cover image into a
 * 16:9 box sized from the available width and capped by a dimension resource, before the
 * superclass measures everything else.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Native ad view for the feed template.
 * <p>
 * Use this view with {@link NativeAd#renderAdView(NativeAdView)} where {@link NativeAdView} is
 * provided.
 *
 */
@Keep
public class FeedNativeAdView extends NativeAdView {

    /**
     * A {@link com.belbelix.sdk.nativead.NativeAdView.Builder}
     * configuration for {@link NativeAd}
     *
     */
    @NonNull
    public static final Builder BUILDER = new Builder() {

        @NonNull
        @Override
        public FeedNativeAdView createAdView(@NonNull Context context,
                                             @Nullable ViewGroup parent) {

            // The cast requires the layout's root element to be this class; with attachToRoot
            // false the parent only supplies layout parameters, and the caller must add the view.
            FeedNativeAdView nativeAdView = (FeedNativeAdView) LayoutInflater.from(context)
                    .inflate(R.layout.avo_nativead_feed, parent, false);

            nativeAdView.setIconView(R.id.native_ad_icon);
            nativeAdView.setMediaContainerView(R.id.native_ad_media_container);
            nativeAdView.setTextView(R.id.native_ad_text);
            nativeAdView.setTitleView(R.id.native_ad_title);
            nativeAdView.setCallToActionView(R.id.native_ad_call_to_action);
            nativeAdView.setStarRatingView(R.id.native_ad_star_rating);
            nativeAdView.setAdChoiceContainerView(R.id.native_ad_choices_container);
            nativeAdView.setAdChoiceIconView(R.id.native_ad_choices_icon);
            nativeAdView.setAdAttributionView(R.id.native_ad_attribution);

            // The layout must contain this image, since it is dereferenced without a null check.
            ImageView ivCoverImage = nativeAdView.findViewById(R.id.native_ad_image);
            ivCoverImage.setAdjustViewBounds(true);
            nativeAdView.setCoverImageView(ivCoverImage);

            return nativeAdView;
        }
    };

    public FeedNativeAdView(@NonNull Context context) {
        super(context);
    }

    public FeedNativeAdView(@NonNull Context context,
                            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedNativeAdView(@NonNull Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Handle the cover image separately to respect Ratio (16:9)

        final int ratio169WidthPxSize = MeasureSpec.getSize(widthMeasureSpec);
        final ImageView coverImageView = getCoverImageView();
        // A width of zero skips the ratio step and leaves the cover image to the ordinary measure.
        if (null != coverImageView && ratio169WidthPxSize > 0) {
            // Example: a width of 1080 gives 1080 * 9 / 16 = 607.5, truncated to 607; a cap of 500
            // px would lower it to 500.
            int ratio169HeightPxSize = (int) (ratio169WidthPxSize * 9f / 16f);
            int maxHeight = coverImageView
                    .getResources()
                    .getDimensionPixelSize(R.dimen.avo_nativead_feed_media_max_height);

            //  Ensure ImageView won't be more than the defined MAX
            if (ratio169HeightPxSize > maxHeight) {
                ratio169HeightPxSize = maxHeight;
            }
            // Writing the size into the layout params keeps the later superclass measure from
            // sizing the image differently.
            coverImageView.getLayoutParams().width = ratio169WidthPxSize;
            coverImageView.getLayoutParams().height = ratio169HeightPxSize;

            coverImageView.measure(
                    MeasureSpec.makeMeasureSpec(ratio169WidthPxSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ratio169HeightPxSize, MeasureSpec.EXACTLY)
            );
        }

        // Runs after the cover image is sized, so the rest of the layout is measured around it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
