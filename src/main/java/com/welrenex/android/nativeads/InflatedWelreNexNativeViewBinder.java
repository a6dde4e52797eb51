/*
 * Binder variant that carries a View which is already built; the constructor copies it from the
 * builder and getLayout returns it.
 */
package com.welrenex.android.nativeads;

import android.support.annotation.NonNull;
import android.view.View;

public class InflatedWelreNexNativeViewBinder extends BaseWelreNexNativeViewBinder {

    final View layout;

    protected InflatedWelreNexNativeViewBinder(@NonNull InflatedWelreNexNativeViewBinderBuilder builder) {
        super(builder);
        this.layout = builder.layout;
    }

    public View getLayout() {
        return layout;
    }
}
