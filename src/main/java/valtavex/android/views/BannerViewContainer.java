/*
 * A FrameLayout whose height is set from its measured width, 0.7 of it in portrait and 0.2 in
 * landscape.
 */
package valtavex.android.views;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerViewContainer extends FrameLayout {


    public BannerViewContainer(@NonNull Context context) {
        super(context);
    }

    public BannerViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured here against the original height spec, not the height set
        // afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();

        float ratio = 0.7f;

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            ratio = 0.2f;
        }


        // For example, a 1000 px width gives 700 px in portrait or 200 px in landscape, truncated
        // by the cast.
        setMeasuredDimension(width,(int) (width * ratio));
    }
}
