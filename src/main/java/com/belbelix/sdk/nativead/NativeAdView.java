package com.belbelix.sdk.nativead;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelix.sdk.nativead.adapters.MediaLayout;
import com.belbelix.sdk.nativeassets.model.NativeAdData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The view a native ad is rendered into. Its asset views are its descendants, named by their ids
 * through the setters; the ad fills those that are set, and a click on any of them is the ad's
 * click.
 */
public class NativeAdView extends RelativeLayout {

    /**
     * Makes the views of one template
     */
    public interface Builder {

        @NonNull
        NativeAdView createAdView(@NonNull Context context, @Nullable ViewGroup parent);
    }

    /**
     * What the host sets for the look of its ad views; the view keeps them
     */
    public static class Attributes {
    }

    /**
     * The id of the ad rendered into this view last
     */
    @Nullable
    String adId;

    @Nullable
    private ImageView iconView;
    @Nullable
    private ViewGroup mediaContainerView;
    @Nullable
    private TextView textView;
    @Nullable
    private TextView titleView;
    @Nullable
    private TextView callToActionView;
    @Nullable
    private RatingBar starRatingView;
    @Nullable
    private View adChoiceContainerView;
    @Nullable
    private ImageView adChoiceIconView;
    @Nullable
    private View adAttributionView;
    @Nullable
    private ImageView coverImageView;
    @Nullable
    private Attributes attributes;

    public NativeAdView(@NonNull Context context) {
        super(context);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconView(@IdRes int id) {
        iconView = findViewById(id);
    }

    /**
     * The view group the ad's video is shown in, over the cover image
     */
    public void setMediaContainerView(@IdRes int id) {
        mediaContainerView = findViewById(id);
    }

    public void setTextView(@IdRes int id) {
        textView = findViewById(id);
    }

    public void setTitleView(@IdRes int id) {
        titleView = findViewById(id);
    }

    public void setCallToActionView(@IdRes int id) {
        callToActionView = findViewById(id);
    }

    public void setStarRatingView(@IdRes int id) {
        starRatingView = findViewById(id);
    }

    public void setAdChoiceContainerView(@IdRes int id) {
        adChoiceContainerView = findViewById(id);
    }

    public void setAdChoiceIconView(@IdRes int id) {
        adChoiceIconView = findViewById(id);
    }

    /**
     * The view that marks this view as an ad; it is shown with every ad
     */
    public void setAdAttributionView(@IdRes int id) {
        adAttributionView = findViewById(id);
    }

    public void setCoverImageView(@Nullable ImageView coverImageView) {
        this.coverImageView = coverImageView;
    }

    @Nullable
    public ImageView getCoverImageView() {
        return coverImageView;
    }

    @Nullable
    public ViewGroup getMediaContainerView() {
        return mediaContainerView;
    }

    public void setAttributes(@Nullable Attributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Shows the ad's assets in the asset views; a view with nothing to show is hidden.
     *
     * @param adChoiceClickListener what a click on the ad choice does, if anything
     * @param mediaLayout           the ad's video, shown in the media container instead of the cover image
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData,
                             @Nullable OnClickListener adChoiceClickListener,
                             @Nullable MediaLayout mediaLayout) {
        show(titleView, adData.title);
        show(textView, adData.text);
        show(callToActionView, adData.callToAction);
        show(iconView, adData.icon);
        show(coverImageView, adData.image);
        show(adChoiceIconView, adData.adChoice == null ? null : adData.adChoice.icon);
        if (adChoiceContainerView != null) {
            adChoiceContainerView.setVisibility(adData.adChoice == null ? GONE : VISIBLE);
            adChoiceContainerView.setOnClickListener(adChoiceClickListener);
        }
        if (starRatingView != null) {
            starRatingView.setVisibility(adData.rating == null ? GONE : VISIBLE);
            starRatingView.setRating(adData.rating == null ? 0 : adData.rating);
        }
        if (adAttributionView != null) {
            adAttributionView.setVisibility(VISIBLE);
        }
        if (mediaContainerView != null) {
            final View previousMedia = mediaContainerView.findViewById(R.id.avo_nativead_media_view);
            if (previousMedia != null) {
                mediaContainerView.removeView(previousMedia);
            }
            if (mediaLayout != null) {
                mediaContainerView.addView(mediaLayout);
                if (coverImageView != null) {
                    // keeps its room, which the video takes
                    coverImageView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * The asset views, whose click is the ad's click
     */
    @NonNull
    public Collection<View> getClickableViews() {
        final List<View> views = new ArrayList<>();
        for (View view : new View[]{titleView, textView, iconView, callToActionView, coverImageView}) {
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    private static void show(@Nullable TextView view, @Nullable String text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(text == null ? GONE : VISIBLE);
        }
    }

    private static void show(@Nullable ImageView view, @Nullable NativeAdData.Image image) {
        if (view != null) {
            view.setImageDrawable(image == null ? null : image.drawable);
            view.setVisibility(image == null || image.drawable == null ? GONE : VISIBLE);
        }
    }
}
