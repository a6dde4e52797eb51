package com.welrenex.android.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Tells the engine which layout a native ad is rendered into
 */
public abstract class BaseWelreNexNativeViewBinder {

    protected BaseWelreNexNativeViewBinder(@NonNull BaseWelreNexNativeViewBinderBuilder builder) {
    }

    /**
     * The layout resource to inflate, or null when the binder holds an inflated view
     */
    @Nullable
    public Integer getLayoutId() {
        return null;
    }
}
