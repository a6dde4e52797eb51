package com.belbelix.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;

/**
 * How many ads to load at once on the current connection
 */
public final class ConnectionPolicy {

    private ConnectionPolicy() {
        // no instance
    }

    /**
     * The full count on Wi-Fi or Ethernet, half of it (at least one) on any other connection,
     * one when there is no connection
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static int adjustCount(@NonNull Context context, int count) {
        final ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return Math.min(count, 1);
        }
        final int type = network.getType();
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return count;
        }
        return Math.max(1, count / 2);
    }
}
