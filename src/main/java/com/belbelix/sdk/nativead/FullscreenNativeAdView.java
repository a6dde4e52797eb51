/*
 * Native ad view for the fullscreen layout. Its builder binds the same asset slots as the feed
 * layout, registers the cover image and then looks up a self-close button. The close button and
 * its click listener are stored separately, and each setter re-attaches the stored listener, so
 * the two can be supplied in either order.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Native ad view for the fullscreen template.
 * <p>
 * Use this view with {@link NativeAd#renderAdView(NativeAdView)} where {@link NativeAdView} is
 * provided.
 *
 */
@Keep
public class FullscreenNativeAdView extends NativeAdView {

    /**
     * A {@link com.belbelix.sdk.nativead.NativeAdView.Builder}
     * configuration for {@link NativeAd}
     *
     */
    @NonNull
    public static final Builder BUILDER = new Builder() {

        @NonNull
        @Override
        public FullscreenNativeAdView createAdView(@NonNull Context context,
                                                   @Nullable ViewGroup parent) {

            // The layout root must be this class for the cast, and the returned view is not
            // attached to the parent.
            FullscreenNativeAdView nativeAdView = (FullscreenNativeAdView) LayoutInflater.from(context)
                    .inflate(R.layout.avo_nativead_fullscreen, parent, false);

            nativeAdView.setIconView(R.id.native_ad_icon);
            nativeAdView.setMediaContainerView(R.id.native_ad_media_container);
            nativeAdView.setTextView(R.id.native_ad_text);
            nativeAdView.setTitleView(R.id.native_ad_title);
            nativeAdView.setCallToActionView(R.id.native_ad_call_to_action);
            nativeAdView.setStarRatingView(R.id.native_ad_star_rating);
            nativeAdView.setAdChoiceContainerView(R.id.native_ad_choices_container);
            nativeAdView.setAdChoiceIconView(R.id.native_ad_choices_icon);
            nativeAdView.setAdAttributionView(R.id.native_ad_attribution);

            // The image is dereferenced without a null check, so the layout must contain it.
            ImageView ivCoverImage = nativeAdView.findViewById(R.id.native_ad_image);
            ivCoverImage.setAdjustViewBounds(true);
            nativeAdView.setCoverImageView(ivCoverImage);

            // Called on a freshly inflated view, so the stored listener is still null here and the
            // button gets a null click listener until setCloseBtnListener supplies one.
            nativeAdView.setCloseBtn(R.id.native_ad_self_close);

            return nativeAdView;
        }
    };

    /**
     * Package-visible, so code in this package can reach the button directly.
     */
    @Nullable
    /* hide */ View closeBtn;

    @Nullable
    /* hide */ View.OnClickListener onCloseBtnListener;

    public FullscreenNativeAdView(@NonNull Context context) {
        super(context);
    }

    public FullscreenNativeAdView(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenNativeAdView(@NonNull Context context,
                                  @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Defines the self close button by its id. The button must be a descendant of this AdView
     * and gets the close listener attached.
     *
     * @param closeBtnId id for this close Btn
     */
    public void setCloseBtn(@IdRes int closeBtnId) {
        // An ID absent from this view's descendants leaves closeBtn null, so no listener is
        // attached to any button.
        closeBtn = findViewById(closeBtnId);
        if (null != closeBtn) {
            closeBtn.setOnClickListener(onCloseBtnListener);
        }
    }

    /* hide */ void setCloseBtnListener(@NonNull OnClickListener listener) {
        // The listener is kept even without a button, so a later setCloseBtn can attach it.
        onCloseBtnListener = listener;
        if (null != closeBtn) {
            closeBtn.setOnClickListener(onCloseBtnListener);
        }
    }
}
