/*
 * Abstract base for activities that maps the toolbar home button to back navigation and adds
 * helpers. These copy a raw resource to a file, get or create public external folders, check the
 * Wi-Fi-only preference and show a dialog leading to settings, and restart the whole app.
 */
package valtavex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.widget.TextView;

import valtavex.android.R;
import valtavex.android.utils.CommonKeys;
import valtavex.android.utils.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BaseActivity extends AppCompatActivity implements CommonKeys {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any existing file of that name is deleted and recreated, then the resource is copied in
     * 1024-byte chunks; I/O errors propagate to the caller through the throws clause.
     */
    protected void copyFile(int resourceId, String fileName, File outPutFolder) throws Exception {
        Log.d(">>CopyFile", fileName);
        File resFile = new File(outPutFolder.getAbsolutePath() + File.separator + fileName);
        if (resFile.exists()) {
            resFile.delete();
        }
        resFile.createNewFile();
        OutputStream ops = new FileOutputStream(resFile.getAbsolutePath());
        InputStream is = getResources().openRawResource(resourceId);
        byte[] buff = new byte[1024];
        int len;
        try {
            // read returns -1 at end of stream, so the loop ends there; both streams are closed in
            // finally even when a write fails.
            while ((len = is.read(buff)) > 0) {
                ops.write(buff, 0, len);
            }
        } finally {
            is.close();
            ops.close();
        }
        Log.d(">>CopyFile", "Done" + outPutFolder.getAbsolutePath());
    }

    protected File getNTDirectory() {
        // mkdir creates only the last folder level and its result is ignored; this log line runs
        // on every call, not just on creation.
        File nt = new File(Environment.getExternalStoragePublicDirectory("NT").getAbsolutePath());
        if (!nt.exists()) {
            nt.mkdir();
        }

        Log.d(">>CopyFile", "Make NT directory:" + nt.getAbsolutePath());
        return nt;
    }

    protected File getDownLoadDirectory() {
        File download = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        // Unlike getNTDirectory, the log here fires only when the folder had to be created.
        if (!download.exists()) {
            download.mkdir();
            Log.d(">>CopyFile", "Make download directory:" + download.getAbsolutePath());
        }
        return download;
    }

    public void showIsOnlyWifiDialog() {
        // The title is a hand-built TextView with black text and 30-pixel padding; OK opens
        // CTSettingsActivity and Cancel just dismisses.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));

        TextView dialogTitleView = new TextView(this);
        dialogTitleView.setTextColor(Color.BLACK);
        dialogTitleView.setPadding(30, 30, 30, 30);
        dialogTitleView.setText(R.string.please_go_settings);

        dialogBuilder.setCustomTitle(dialogTitleView);
        dialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, id) -> startActivity(new Intent(this, CTSettingsActivity.class)));
        dialogBuilder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.dismiss());
        dialogBuilder.show();
    }

    /**
     * True only when the "_is_only_on_wifi_" preference is set and Wi-Fi is not connected, for
     * example on mobile data with the preference on; without a ConnectivityManager it returns
     * false.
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

    public void restartApp() {
        PackageManager packageManager = getPackageManager();
        Intent it = packageManager.getLaunchIntentForPackage(getPackageName());
        if (it != null) {
            // makeRestartActivityTask clears the task and relaunches the launcher activity, and
            // exit(0) then ends this process; with no launch intent nothing happens.
            startActivity(Intent.makeRestartActivityTask(it.getComponent()));
            Runtime.getRuntime().exit(0);
        }
    }
}
