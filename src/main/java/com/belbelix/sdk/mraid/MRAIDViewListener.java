package com.belbelix.sdk.mraid;

import android.support.annotation.UiThread;

public interface MRAIDViewListener {

    /**
     * Called when the MRAID view has loaded.
     *
     * @param view the view that was loaded
     */
    @UiThread
    void mraidViewLoaded(MRAIDView view);

    /**
     * Called when the view is expanded.
     *
     * @param view the view that initiated the expand
     */
    @UiThread
    void mraidViewExpand(MRAIDView view);

    /**
     * Called when the view is closed.
     *
     * @param view the view that initiated the close
     */
    @UiThread
    void mraidViewClose(MRAIDView view);

    /**
     * Called when the view is unloaded.
     *
     * @param view the mraid view that made the unload request.
     */
    @UiThread
    void mraidViewUnload(MRAIDView view);

}
