package com.belbelix.sdk.mraid.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.belbelix.sdk.mraid.MRAIDAssets;
import com.belbelix.sdk.mraid.R;

/**
 * A Compound layout, that is comprised of a FrameLayout, in order to let developer add their own
 * content (like webviews, or native layouts), and a fixed ImageButton, in order to support
 * the close action. The layout also provides with this, the code to do the binding between the two
 * elements.
 */
public class ClosableLayout extends FrameLayout implements View.OnClickListener {

    public interface Listener {
        void onCloseClicked();
    }

    /**
     * Builds the layout.
     *
     * @param context    context to build the layout with
     * @param contentRef the view to bind for content
     * @param listener   the close listener
     * @return the ClosableLayout
     */
    @NonNull
    public static ClosableLayout build(
            @NonNull Context context,
            @NonNull View contentRef,
            @NonNull Listener listener
    ) {
        final ClosableLayout closableLayout =
                new ClosableLayout(context);
        closableLayout.addContent(contentRef);
        closableLayout.setListener(listener);
        return closableLayout;
    }

    @Nullable
    private Listener listener;
    @Nullable
    private final ImageButton close;
    @Nullable
    private final FrameLayout contentHolder;

    public ClosableLayout(@NonNull Context context) {
        super(context);

        inflate(context, R.layout.avo_mraid_closable, this);

        close = findViewById(R.id.close);
        close.setOnClickListener(this);

        final Drawable normal = MRAIDAssets.getDrawableFromBase64(
                getResources(),
                MRAIDAssets.NEW_CLOSE_IN_BASE_64
        );

        final Drawable pressed = MRAIDAssets.getDrawableFromBase64(
                getResources(),
                MRAIDAssets.NEW_CLOSE_PRESSED_IN_BASE_64
        );

        final StateListDrawable buttonDrawable = new StateListDrawable();
        buttonDrawable.addState(
                new int[]{-android.R.attr.state_pressed},
                normal
        );
        buttonDrawable.addState(
                new int[]{android.R.attr.state_pressed},
                pressed
        );
        close.setImageDrawable(buttonDrawable);

        contentHolder = findViewById(R.id.content);
    }

    /**
     * Sets the content View.
     *
     * @param contentRef the view to bind for content
     */
    public void addContent(@NonNull View contentRef) {

        if (contentHolder != null) {
            final LayoutParams childParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            contentHolder.addView(contentRef, childParams);
        }
    }

    /**
     * Removes all views from the content holder.
     */
    public void clearContent() {
        if (contentHolder != null) {
            contentHolder.removeAllViews();
        }
    }

    @Override
    public void removeAllViews() {
        if (contentHolder != null) {
            contentHolder.removeAllViews();
        }
        super.removeAllViews();
    }

    /**
     * Sets the Listener.
     *
     * @param listener the Listener
     */
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onCloseClicked();
        }
    }

}
