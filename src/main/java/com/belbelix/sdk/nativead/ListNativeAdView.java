/*
 * Native ad view for the list layout, whose builder inflates the list layout and binds the icon,
 * text, title, call-to-action, star rating, AdChoices and attribution views by ID. Unlike the feed
 * and fullscreen builders, it binds no media container or cover image and overrides no measuring,
 * so sizing is left to the superclass.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Native ad view for the list template.
 * <p>
 * Use this view with {@link NativeAd#renderAdView(NativeAdView)} where {@link NativeAdView} is
 * provided.
 *
 */
@Keep
public class ListNativeAdView extends NativeAdView {

    /**
     * A {@link com.belbelix.sdk.nativead.NativeAdView.Builder}
     * configuration for {@link NativeAd}
     *
     */
    @NonNull
    public static final Builder BUILDER = new Builder() {

        @NonNull
        @Override
        public ListNativeAdView createAdView(@NonNull Context context,
                                             @Nullable ViewGroup parent) {

            // The cast requires the layout root to be this class; with attachToRoot false the
            // parent only supplies layout parameters, and the caller adds the view itself.
            ListNativeAdView nativeAdView = (ListNativeAdView) LayoutInflater.from(context)
                    .inflate(R.layout.avo_nativead_list, parent, false);

            nativeAdView.setIconView(R.id.native_ad_icon);
            nativeAdView.setTextView(R.id.native_ad_text);
            nativeAdView.setTitleView(R.id.native_ad_title);
            nativeAdView.setCallToActionView(R.id.native_ad_call_to_action);
            nativeAdView.setStarRatingView(R.id.native_ad_star_rating);
            nativeAdView.setAdChoiceContainerView(R.id.native_ad_choices_container);
            nativeAdView.setAdChoiceIconView(R.id.native_ad_choices_icon);
            nativeAdView.setAdAttributionView(R.id.native_ad_attribution);

            return nativeAdView;
        }
    };

    /**
     * The constructors pass straight through so the view can be inflated from XML, which the
     * builder's cast depends on.
     */
    public ListNativeAdView(@NonNull Context context) {
        super(context);
    }

    public ListNativeAdView(@NonNull Context context,
                            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ListNativeAdView(@NonNull Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
