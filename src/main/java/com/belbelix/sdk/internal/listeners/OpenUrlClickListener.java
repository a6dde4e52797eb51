package com.belbelix.sdk.internal.listeners;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Opens a URL in the app that handles it when the view is clicked
 */
public class OpenUrlClickListener implements View.OnClickListener {

    @NonNull
    private final String url;

    public OpenUrlClickListener(@NonNull String url) {
        this.url = url;
    }

    @Override
    public void onClick(@NonNull View v) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        v.getContext().startActivity(intent);
    }
}
