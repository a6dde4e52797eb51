package com.belbelix.sdk.mraid;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

@SuppressLint("Registered")
public class MRAIDBroadcastReceiver extends BroadcastReceiver {

    @NonNull
    private static final String ACTION_INTERSTITIAL_SHOW = "com.belbelix.action.interstitial.show";

    @NonNull
    private static final String ACTION_INTERSTITIAL_HIDE = "com.belbelix.action.interstitial.hide";

    @NonNull
    private static final String ACTION_INTERSTITIAL_CLICK = "com.belbelix.action.interstitial.click";

    @NonNull
    private static final String ACTION_INTERSTITIAL_ERROR = "com.belbelix.action.interstitial.error";

    @Nullable
    private Context context;
    @Nullable
    private final Listener listener;

    public interface Listener {

        /**
         * The interstitial or banner was shown
         */
        void mraidInterstitialShow();

        /**
         * The interstitial or banner was hidden
         */
        void mraidInterstitialHide();

        /**
         * The interstitial or banner was clicked
         */
        void mraidInterstitialClick();

        /**
         * The interstitial or banner had an error
         */
        void mraidInterstitialError();
    }

    public MRAIDBroadcastReceiver(@NonNull Context context, @Nullable Listener listener) {
        this.context = context;
        this.listener = listener;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_INTERSTITIAL_SHOW);
        intentFilter.addAction(ACTION_INTERSTITIAL_HIDE);
        intentFilter.addAction(ACTION_INTERSTITIAL_CLICK);
        intentFilter.addAction(ACTION_INTERSTITIAL_ERROR);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
    }

    /**
     * Convenience method to broadcast show event
     *
     * @param context The {@link Context} to use to broadcast event
     */
    static void broadcastShow(@NonNull Context context) {
        broadcastAction(context, ACTION_INTERSTITIAL_SHOW);
    }

    /**
     * Convenience method to broadcast hide event
     *
     * @param context The {@link Context} to use to broadcast event
     */
    static void broadcastHide(@NonNull Context context) {
        broadcastAction(context, ACTION_INTERSTITIAL_HIDE);
    }

    /**
     * Convenience method to broadcast click event
     *
     * @param context The {@link Context} to use to broadcast event
     */
    static void broadcastClick(@NonNull Context context) {
        broadcastAction(context, ACTION_INTERSTITIAL_CLICK);
    }

    /**
     * Convenience method to broadcast error event
     *
     * @param context The {@link Context} to use to broadcast event
     */
    static void broadcastError(@NonNull Context context) {
        broadcastAction(context, ACTION_INTERSTITIAL_ERROR);
    }

    /**
     * Broadcast an action with the specified {@code action} on intent.
     *
     * @param context The {@link Context} to use to broadcast event
     * @param action  The action string in the intent
     */
    private static void broadcastAction(@NonNull Context context, @NonNull String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }

        final String action = intent.getAction();
        if (ACTION_INTERSTITIAL_SHOW.equals(action)) {
            listener.mraidInterstitialShow();
        } else if (ACTION_INTERSTITIAL_HIDE.equals(action)) {
            listener.mraidInterstitialHide();
        } else if (ACTION_INTERSTITIAL_CLICK.equals(action)) {
            listener.mraidInterstitialClick();
        } else if (ACTION_INTERSTITIAL_ERROR.equals(action)) {
            listener.mraidInterstitialError();
        }
    }

    public void unregister() {
        if (this.context != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this);
            this.context = null;
        }
    }

}
