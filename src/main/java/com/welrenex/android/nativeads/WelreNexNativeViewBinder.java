/*
 * Binder variant that carries a layout resource id, copied from its builder and returned by
 * getLayoutId, which overrides the base getter.
 */
package com.welrenex.android.nativeads;

import android.support.annotation.NonNull;

public class WelreNexNativeViewBinder extends BaseWelreNexNativeViewBinder {

    public final Integer layoutId;

    protected WelreNexNativeViewBinder(@NonNull WelreNexNativeViewBinderBuilder builder) {
        super(builder);
        this.layoutId = builder.layoutId;
    }

    @Override
    public Integer getLayoutId() {
        return layoutId;
    }
}
