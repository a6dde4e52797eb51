/*
 * Abstract base for activities that sends the toolbar home button to back navigation and checks
 * the Wi-Fi-only preference, offering a dialog that opens settings. The checks match
 * BaseActivity's, but the dialog buttons use fixed English labels rather than string resources.
 */
package valtavex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.widget.TextView;

import valtavex.android.R;
import valtavex.android.utils.CommonKeys;
import valtavex.android.utils.PrefUtils;

public abstract class CTBaseActivity extends AppCompatActivity implements CommonKeys {
    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    /**
     * This two-argument onCreate runs only for activities launched in persistable mode; subclasses
     * here override the one-argument form instead.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the home click so the framework does no further handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showIsOnlyWifiDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));

        TextView dialogTitleView = new TextView(this);
        dialogTitleView.setTextColor(Color.BLACK);
        dialogTitleView.setPadding(30, 30, 30, 30);
        dialogTitleView.setText(R.string.please_go_settings);

        dialogBuilder.setCustomTitle(dialogTitleView);
        dialogBuilder.setPositiveButton("Ok", (dialog, id) -> startActivity(new Intent(this, CTSettingsActivity.class)));
        dialogBuilder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
        dialogBuilder.show();
    }

    /**
     * Returns true only when the Wi-Fi-only preference is on and Wi-Fi is not connected; a null
     * ConnectivityManager gives false.
     */
    public boolean isOnlyOnWifiDialog() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        boolean isConnected;
        NetworkInfo mWIFI = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        isConnected = mWIFI != null && mWIFI.isConnected();
        boolean onlyWifi = PrefUtils.getBoolean(this, "_is_only_on_wifi_");
        return !isConnected && onlyWifi;
    }
}
