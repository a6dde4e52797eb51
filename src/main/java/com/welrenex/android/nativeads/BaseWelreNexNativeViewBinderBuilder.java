/*
 * Subclasses supply build, which returns the concrete native view binder.
 */
package com.welrenex.android.nativeads;

import android.support.annotation.NonNull;

public abstract class BaseWelreNexNativeViewBinderBuilder {

    @NonNull
    public abstract BaseWelreNexNativeViewBinder build();
}
