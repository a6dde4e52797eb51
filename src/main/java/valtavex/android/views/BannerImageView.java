/*
 * An image view whose height is derived from its measured width: 0.7 of the width in portrait and
 * 0.2 in landscape.
 */
package valtavex.android.views;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class BannerImageView extends android.support.v7.widget.AppCompatImageView {

    public BannerImageView(Context context) {
        super(context);
    }

    public BannerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the measured width follows the parent's constraints; the height it
        // picked is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();

        float ratio = 0.7f;

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            ratio = 0.2f;
        }


        // For example, 1080 px wide in portrait gives 756; 1920 px in landscape gives 384. The
        // cast truncates fractions.
        setMeasuredDimension(width,(int) (width * ratio));
    }
}
