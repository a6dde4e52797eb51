/*
 * Receives the destroyed activity forwarded by NativeAssetsLifecycleCallbacks.
 */
package com.belbelix.sdk.nativeassets;

import android.app.Activity;
import android.support.annotation.NonNull;

interface OnActivityDestroyListener {

    void onActivityDestroyed(@NonNull Activity activity);
}
