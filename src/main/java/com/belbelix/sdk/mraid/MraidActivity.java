/*
 * A full-screen activity that shows HTML from its intent in an MRAIDView and reports what happens
 * through MRAIDBroadcastReceiver broadcasts. Lifecycle calls are passed on to the view. Expand
 * sends show. Close sends hide and finishes. Unload sends error and finishes. Opening a browser
 * shows a WebViewPopup and sends click. The other native features do nothing.
 */
package com.belbelix.sdk.mraid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MraidActivity extends Activity implements MRAIDViewListener, MRAIDNativeFeatureListener {

    @NonNull
    private static final String EXTRA_HTML = "html";

    @Nullable
    private MRAIDView mraidView;

    @NonNull
    public static Intent buildIntent(@NonNull Context context, @NonNull String html) {
        // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a Context that is not an
        // Activity.
        return new Intent(context, MraidActivity.class)
                .putExtra(EXTRA_HTML, html)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide title bar + hide status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window changes come before setContentView; requestWindowFeature throws if content
        // has already been set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final Intent intent = getIntent();
        final String extra = intent.getStringExtra(EXTRA_HTML);

        // With no HTML, a hide broadcast is still sent before finishing. mraidView stays null, so
        // the later lifecycle methods skip it.
        if (extra == null) {
            MRAIDBroadcastReceiver.broadcastHide(this);
            finish();
            return;
        }

        // This activity is passed as both the view listener and the native feature listener.
        mraidView = new MRAIDView(this, extra, this, this, true);
        setContentView(mraidView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mraidView != null) {
            mraidView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mraidView != null) {
            mraidView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mraidView != null) {
            mraidView.destroy();
        }
        // WebViewPopup keeps a single static popup, so this closes whichever popup is current,
        // including one opened from this activity.
        WebViewPopup.close();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the hide broadcast mirrors the one sent by
        // mraidViewClose.
        super.onBackPressed();
        MRAIDBroadcastReceiver.broadcastHide(this);
    }

    @Override
    public void mraidViewLoaded(MRAIDView mraidView) {
    }

    @Override
    public void mraidViewExpand(MRAIDView mraidView) {
        // Callbacks from any view other than the one this activity created are ignored; the same
        // check guards close and unload.
        if (mraidView != this.mraidView) {
            return;
        }
        MRAIDBroadcastReceiver.broadcastShow(this);
    }

    @Override
    public void mraidViewClose(MRAIDView mraidView) {
        if (mraidView != this.mraidView) {
            return;
        }
        MRAIDBroadcastReceiver.broadcastHide(this);
        finish();
    }

    @Override
    public void mraidViewUnload(MRAIDView mraidView) {
        if (mraidView != this.mraidView) {
            return;
        }
        MRAIDBroadcastReceiver.broadcastError(this);
        finish();
    }

    @Override
    public void mraidNativeFeatureCallTel(String url) {
        // Not supported
    }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {
        // Not supported
    }

    @Override
    public void mraidNativeFeaturePlayVideo(String url) {
        // Not supported
    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url) {
        // Dismissing the popup, including its own close after the final page loads, finishes this
        // activity. The click broadcast is sent even if show returned early because the activity
        // was finishing.
        WebViewPopup.show(this, url, null, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        MRAIDBroadcastReceiver.broadcastClick(this);
    }

    @Override
    public void mraidNativeFeatureStorePicture(String url) {
        // Not supported
    }

    @Override
    public void mraidNativeFeatureSendSms(String url) {
        // Not supported
    }
}
