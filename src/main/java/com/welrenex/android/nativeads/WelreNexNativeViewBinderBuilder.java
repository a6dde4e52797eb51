/*
 * Builder for WelreNexNativeViewBinder that stores a layout id given at construction and an extras
 * map. build is final and returns a new binder.
 */
package com.welrenex.android.nativeads;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

public class WelreNexNativeViewBinderBuilder extends BaseWelreNexNativeViewBinderBuilder {

    protected final Integer layoutId;

    public WelreNexNativeViewBinderBuilder(Integer layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Starts as Collections.emptyMap(), which is immutable, so a new map must be assigned before
     * adding entries.
     */
    @NonNull
    protected Map<String, Integer> extras = Collections.emptyMap();

    @Override
    @NonNull
    public final WelreNexNativeViewBinder build() {
        return new WelreNexNativeViewBinder(this);
    }
}
