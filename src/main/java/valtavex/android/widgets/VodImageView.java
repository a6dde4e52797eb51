/*
 * Poster image of a VOD grid cell: an ImageView that keeps the 2:3 shape of a movie poster,
 * its height following the width the grid gives it.
 */
package valtavex.android.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class VodImageView extends AppCompatImageView {

    public VodImageView(Context context) {
        super(context);
    }

    public VodImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width * 3 / 2);
    }
}
