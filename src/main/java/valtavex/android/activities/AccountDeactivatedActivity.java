/*
 * Shows an error screen with a device identifier and a message picked from the error code in the
 * launching intent. Its logout button resets the last-synced time, logs the session out and
 * deletes the Realm database, then restarts at the splash screen.
 */
package valtavex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.widget.Button;
import android.widget.TextView;

import valtavex.android.R;
import valtavex.android.app.CTApplication;
import valtavex.android.communication.Session;
import valtavex.android.utils.DeviceName;
import valtavex.android.utils.SessionManager;

public class AccountDeactivatedActivity extends CTBaseActivity {
    TextView deviceIDTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is fetched before setContentView, and the null check keeps onCreate from
        // failing if none exists yet.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.activity_host_not_found);
        deviceIDTextView = findViewById(R.id.deviceID);
        // The identifier joins the device name, the literal "_Android_" and the platform
        // ANDROID_ID.
        String id = DeviceName.getDeviceName() + "_Android_" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        deviceIDTextView.setText("Device ID: " + id);
        Button logout = findViewById(R.id.btn_logout);
        TextView errorMessegeOther = findViewById(R.id.error_message_other);
        logout.setOnClickListener(v -> restartClearDb());

        Intent intent = getIntent();
        // A missing extra yields -1 and falls to the default message; 401 and 404 share one
        // message.
        int errorCode = intent.getIntExtra("_key_cable_tuner_error_code_", -1);
        switch (errorCode) {
            case 401:
                errorMessegeOther.setText(getString(R.string.contact_service_provider));
                break;
            case 409:
                errorMessegeOther.setText(getString(R.string.device_deactivated));
                break;
            case 404:
                errorMessegeOther.setText(getString(R.string.contact_service_provider));
                break;
            default:
                errorMessegeOther.setText(getString(R.string.contact_service_provider_message));
                break;
        }
    }

    private void restartClearDb() {
        SessionManager.updateLastSyncedTime(this, 0L);
        Session session = new Session(this);
        session.logUserOut();
        ((CTApplication) getApplicationContext()).deleteRealm();
        startActivity(new Intent(this, CTSplashActivity.class));
        // finishAffinity closes this task's activities, so Back cannot return to this screen after
        // the restart.
        finishAffinity();
    }
}
