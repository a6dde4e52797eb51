/*
 * One callback for the moment the host activity is resumed.
 */
package com.belbelix.sdk.base;

public interface ActivityResumedCallback {

    void onActivityResumed();
}
