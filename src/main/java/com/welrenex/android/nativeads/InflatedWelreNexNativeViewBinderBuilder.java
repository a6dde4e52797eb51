/*
 * Builder that holds a given View. build turns it into an InflatedWelreNexNativeViewBinder, which
 * reads that view back from this builder's layout field.
 */
package com.welrenex.android.nativeads;

import android.support.annotation.NonNull;
import android.view.View;

public class InflatedWelreNexNativeViewBinderBuilder extends BaseWelreNexNativeViewBinderBuilder {

    protected final View layout;

    public InflatedWelreNexNativeViewBinderBuilder(View layout) {
        this.layout = layout;
    }

    @NonNull
    @Override
    public BaseWelreNexNativeViewBinder build() {
        return new InflatedWelreNexNativeViewBinder(this);
    }
}
