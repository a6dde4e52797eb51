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

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.nativead.vast.NativeVastPlayerView;

/**
 * Native ad view for the grid template.
 * <p>
 * Use this view with {@link NativeAd#renderAdView(NativeAdView)} where {@link NativeAdView} is
 * provided.
 *
 */
@Keep
public class GridNativeAdView extends NativeAdView {

    public static final int MIN_CELL_SIZE_IN_DP = 160;

    /**
     * A {@link com.belbelix.sdk.nativead.NativeAdView.Builder}
     * configuration for {@link NativeAd}
     *
     */
    @NonNull
    public static final Builder BUILDER = new Builder() {

        @NonNull
        @Override
        public GridNativeAdView createAdView(@NonNull Context context,
                                             @Nullable ViewGroup parent) {

            GridNativeAdView nativeAdView = (GridNativeAdView) LayoutInflater.from(context)
                    .inflate(R.layout.avo_nativead_grid, parent, false);

            nativeAdView.setMediaContainerView(R.id.native_ad_media_container);
            nativeAdView.setTitleView(R.id.native_ad_title);
            nativeAdView.setCallToActionView(R.id.native_ad_call_to_action);
            nativeAdView.setAdChoiceContainerView(R.id.native_ad_choices_container);
            nativeAdView.setAdChoiceIconView(R.id.native_ad_choices_icon);
            nativeAdView.setAdAttributionView(R.id.native_ad_attribution);

            ImageView ivCoverImage = nativeAdView.findViewById(R.id.native_ad_image);
            ivCoverImage.setAdjustViewBounds(false);
            nativeAdView.setCoverImageView(ivCoverImage);

            // Check ViewGroup to extract available space; minimum 160dp size
            if (null != parent) {
                float density = parent.getResources().getDisplayMetrics().density;
                final int minCellSize = (int) (MIN_CELL_SIZE_IN_DP * density);
                final int gridSize = Math.min(parent.getMeasuredWidth(), parent.getMeasuredHeight());
                int ambiguous1dimension = gridSize / 2;
                if (ambiguous1dimension < minCellSize) {
                    ambiguous1dimension = minCellSize;
                    Logger.warn("Your grid cell is too small for this template. Size will be set to minimal appropriate.");
                }
                ViewGroup.LayoutParams layoutParams = nativeAdView.getLayoutParams();
                layoutParams.width = ambiguous1dimension;
                layoutParams.height = ambiguous1dimension;
                nativeAdView.setLayoutParams(layoutParams);
            }

            return nativeAdView;
        }
    };

    public GridNativeAdView(@NonNull Context context) {
        super(context);
    }

    public GridNativeAdView(@NonNull Context context,
                            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridNativeAdView(@NonNull Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        /*
        Grid template MUST be a square, for this reason the width or height could be used.
        In case that width is not equal to height we could use the bigger one in order to measure each child with a
        square.
         */
        final int size = (parentWidth > parentHeight) ? parentWidth : parentHeight;
        if (size > 0) {

            getLayoutParams().height = size;
            getLayoutParams().width = size;
            setMeasuredDimension(size, size);
            final int sizeSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);

            // 1st measure every child with exactly the same spec
            measureChildrenWithSpec(sizeSpec);
            // 2nd Call super to end the measure procedure
            super.onMeasure(sizeSpec, sizeSpec);

        } else {
            // do the pass call
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measureChildrenWithSpec(int sizeSpec) {
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).measure(sizeSpec, sizeSpec);
        }

        final ViewGroup mediaView = getMediaContainerView();
        if (null != mediaView) {
            final NativeVastPlayerView vastWebView = (NativeVastPlayerView) mediaView.findViewById(R.id.avo_nativead_vast_player_view);
            if (null != vastWebView) {
                vastWebView.measure(sizeSpec, sizeSpec);
            }
        }
    }
}
