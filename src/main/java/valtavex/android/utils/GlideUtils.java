/*
 * Thin wrappers around Glide that load an image URL into an ImageView and show the same drawable
 * both while loading and when loading fails.
 */
package valtavex.android.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import valtavex.android.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    public static void loadPNG(Context context, String url, ImageView imageView) {
        // Uses the default channel drawable as both the placeholder and the error image.
        load(context, url, imageView, R.drawable.ch_default);
    }

    public static void load(Context context, String url, ImageView imageView, @DrawableRes int placeHolderImage) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeHolderImage).error(placeHolderImage))
                .into(imageView);
    }

    /**
     * Also resizes the image to imageWidth by imageHeight and center-crops it to fill those
     * bounds.
     */
    public static void load(Context context, String url, ImageView imageView, int imageWidth, int imageHeight, @DrawableRes int placeHolderImage) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeHolderImage)
                        .error(placeHolderImage)
                        .centerCrop()
                        .override(imageWidth, imageHeight))
                .into(imageView);
    }
}
