/*
 * Runs a settings screen whose controls take their starting state from PrefUtils or the Session
 * and write each change straight back, so those stores are the state this screen shares with the
 * rest of the app. The tuner URL, VOD URL and email fields use the same lock and unlock pattern:
 * Change enables editing, and Save locks the field and acts only when the value differs from the
 * stored one, ignoring case. A new tuner URL resets the sync time, logs out, deletes the Realm
 * database and restarts at the splash screen. A new email runs reLogin, whose success chains into
 * addOtt, and one progress dialog stays up across both requests.
 */
package valtavex.android.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import valtavex.android.R;
import valtavex.android.adapters.CTSettingsAdapter;
import valtavex.android.app.CTApplication;
import valtavex.android.communication.ApiService;
import valtavex.android.communication.CustomCallbackTwo;
import valtavex.android.communication.RetrofitError;
import valtavex.android.communication.Session;
import valtavex.android.communication.responses.Login;
import valtavex.android.communication.responses.NewDrmResponse;
import valtavex.android.databinding.ActivitySettingsBinding;
import valtavex.android.token.Token;
import valtavex.android.utils.CommonUtils;
import valtavex.android.utils.PrefUtils;
import valtavex.android.utils.SessionManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

public class CTSettingsActivity extends CTBaseActivity {

    private CTSettingsAdapter adapter;
    ActivitySettingsBinding mBinding;
    private ProgressDialog dialog;
    private Session mSession;
    private Realm mRealm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Realm instance comes from the application object and is used only by addOtt to store
        // the DRM record.
        mRealm = ((CTApplication) getApplication()).getRealm();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_settings);
        mSession = new Session(this);
        // The adapter rows come from initArray, which reads the session, so reLogin rebuilds them
        // after the email changes.
        adapter = new CTSettingsAdapter(initArray());
        mBinding.settingsList.setHasFixedSize(true);
        mBinding.settingsList.setNestedScrollingEnabled(false);
        mBinding.settingsList.setAdapter(adapter);
        mBinding.settingsList.setLayoutManager(new LinearLayoutManager(this));
        SyncAdapter dataAdapter = new SyncAdapter(this);
        mBinding.spinnerSync.setAdapter(dataAdapter);
        mBinding.spinnerSync.getBackground().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        // The boolean maps onto the SyncAdapter order: true selects position 0, the "every time"
        // label, and false selects position 1, "once a day".
        if (PrefUtils.getBoolean(this, "_key_cable_tuner_sync_type_every_time")) {
            mBinding.spinnerSync.setSelection(0);
        } else {
            mBinding.spinnerSync.setSelection(1);
        }

        mBinding.spinnerSync.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0 stores true. The spinner can also report the selection it shows
                // at first layout, which just writes the same value back.
                PrefUtils.setBoolean(CTSettingsActivity.this, "_key_cable_tuner_sync_type_every_time", position == 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mBinding.loadLocalDataSwitch.setVisibility(View.GONE);

        mBinding.switchOnlyOnWifi.setChecked(PrefUtils.getBoolean(CTSettingsActivity.this, "_is_only_on_wifi_"));
        mBinding.switchOnlyOnWifi.setOnCheckedChangeListener((buttonView, isChecked) -> PrefUtils.setBoolean(CTSettingsActivity.this, "_is_only_on_wifi_", isChecked));

        // An empty stored value falls back to the built-in default. This captured value stays the
        // baseline for the Save comparison, which is enough because a real change restarts the
        // app.
        final String tunerUrl = TextUtils.isEmpty(PrefUtils.getString(this, "_key_cable_tuner_url_")) ? "http://auth.tuner-service.example/" : PrefUtils.getString(CTSettingsActivity.this, "_key_cable_tuner_url_");
        mBinding.etUrl.setText(tunerUrl);

        mBinding.btnSave.setOnClickListener(v -> {
            // isInputValid rejects only null or empty text, so any non-empty string is accepted as
            // a URL.
            if (isInputValid(mBinding.etUrl)) {
                String url = mBinding.etUrl.getText().toString();
                // The field is locked and the buttons swap back whether or not the URL changed.
                mBinding.etUrl.setSelection(0);
                mBinding.etUrl.setCursorVisible(false);
                mBinding.etUrl.setEnabled(false);
                mBinding.btnChange.setVisibility(View.VISIBLE);
                mBinding.btnSave.setVisibility(View.GONE);
                // The comparison ignores case, so a URL that differs only in letter case is
                // neither saved nor followed by a restart.
                if (!tunerUrl.equalsIgnoreCase(url)) {
                    Toast.makeText(CTSettingsActivity.this, getString(R.string.setting_activity_url_saved_succesfully), Toast.LENGTH_SHORT).show();
                    // restartClearDb runs before the new URL is written. The write still happens
                    // because startActivity and finishAffinity only schedule the switch and return
                    // right away.
                    restartClearDb();
                    PrefUtils.setString(CTSettingsActivity.this, "_key_cable_tuner_url_", url);
                }
            } else {
                Toast.makeText(CTSettingsActivity.this, getString(R.string.setting_activity_url_not_valid_url), Toast.LENGTH_SHORT).show();
            }
        });

        mBinding.btnChange.setOnClickListener(v -> {
            mBinding.etUrl.setEnabled(true);
            mBinding.etUrl.setSelection(0, mBinding.etUrl.getText().toString().length());
            mBinding.btnChange.setVisibility(View.GONE);
            mBinding.btnSave.setVisibility(View.VISIBLE);
        });

        mBinding.etUrl.setSelectAllOnFocus(true);

        // The same fallback is applied to the VOD URL when its preference is empty.
        final String vodUrl = TextUtils.isEmpty(PrefUtils.getString(this, "_key_cable_tuner_vod_url_")) ? "http://203.0.113.10:8092/newMovies" : PrefUtils.getString(CTSettingsActivity.this, "_key_cable_tuner_vod_url_");
        mBinding.vodUrl.setText(vodUrl);

        mBinding.vodBtnSave.setOnClickListener(v -> {
            if (isInputValid(mBinding.vodUrl)) {
                String url = mBinding.vodUrl.getText().toString();
                mBinding.vodUrl.setSelection(0);
                mBinding.vodUrl.setCursorVisible(false);
                mBinding.vodUrl.setEnabled(false);
                mBinding.vodBtnChange.setVisibility(View.VISIBLE);
                mBinding.vodBtnSave.setVisibility(View.GONE);
                String savedUrl = PrefUtils.getString(CTSettingsActivity.this, "_key_cable_tuner_vod_url_");
                // Unlike the tuner Save, this re-reads the stored value on each click, because the
                // screen stays open. For example, after saving A to B, saving A again compares
                // against B, so it counts as a change and is stored.
                if (!(TextUtils.isEmpty(savedUrl) ? vodUrl : savedUrl).equalsIgnoreCase(url)) {
                    // A VOD change is only stored; there is no restart and no database reset.
                    PrefUtils.setString(CTSettingsActivity.this, "_key_cable_tuner_vod_url_", url);
                    Toast.makeText(CTSettingsActivity.this, getString(R.string.setting_activity_url_saved_succesfully), Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(CTSettingsActivity.this, getString(R.string.setting_activity_url_not_valid_url), Toast.LENGTH_SHORT).show();
            }
        });

        mBinding.vodBtnChange.setOnClickListener(v -> {
            mBinding.vodUrl.setEnabled(true);
            mBinding.vodUrl.setSelection(0, mBinding.vodUrl.getText().toString().length());
            mBinding.vodBtnChange.setVisibility(View.GONE);
            mBinding.vodBtnSave.setVisibility(View.VISIBLE);
        });

        mBinding.vodUrl.setSelectAllOnFocus(true);

        final String emailAdress = mSession.getUserEmail();
        mBinding.etEmail.setText(emailAdress);

        mBinding.emailBtnSave.setOnClickListener(v -> {
            String email = mBinding.etEmail.getText().toString();
            mBinding.etEmail.setCursorVisible(false);
            mBinding.etEmail.setEnabled(false);
            mBinding.emailBtnChange.setVisibility(View.VISIBLE);
            mBinding.emailBtnSave.setVisibility(View.GONE);

            // The field stays locked with the typed text whether reLogin succeeds or fails, and
            // the session email changes only in reLogin's success callback.
            if (!mSession.getUserEmail().equalsIgnoreCase(email))
                reLogin(email);
        });

        mBinding.emailBtnChange.setOnClickListener(v -> {
            mBinding.etEmail.setEnabled(true);
            mBinding.etEmail.setCursorVisible(true);
            mBinding.emailBtnChange.setVisibility(View.GONE);
            mBinding.emailBtnSave.setVisibility(View.VISIBLE);
        });

        mBinding.etEmail.setSelectAllOnFocus(true);

        setUpVolumeSeekbar();
        // The starting state comes from CommonUtils.adsEnabled, while changes are written to the
        // ads preference key below.
        mBinding.showAds.setChecked(CommonUtils.adsEnabled(this));
        mBinding.showAds.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PrefUtils.setBoolean(CTSettingsActivity.this, "_key_cable_tuner_ads_enabled", isChecked);
            // The broadcast carries the new state in the "status" extra, so registered receivers
            // can react without reading the preference.
            Intent intent = new Intent("action_ads_settings_changed");
            intent.putExtra("status", isChecked);
            sendBroadcast(intent);
        });
        mBinding.lastOpenedChannel.setChecked(PrefUtils.getBoolean(this, "_key_cable_tuner_play_last_opened_programe_enabled"));
        mBinding.lastOpenedChannel.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PrefUtils.setBoolean(CTSettingsActivity.this, "_key_cable_tuner_play_last_opened_programe_enabled", isChecked);
            if (!isChecked) {
                // Turning the option off also blanks the stored last program, so nothing is left
                // to resume if it is turned on again later.
                PrefUtils.setString(this, "_key_cable_tuner_last_opened_programe_name_url", "");
            }
        });

        mBinding.showUrlSwitch.setChecked(PrefUtils.getBoolean(this, "_key_cable_tuner_show_debug_url"));
        mBinding.showUrlSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PrefUtils.setBoolean(CTSettingsActivity.this, "_key_cable_tuner_show_debug_url", isChecked);
        });

    }

    /**
     * The signature matches CompoundButton.OnCheckedChangeListener, so it can be passed as a
     * method reference; buttonView is ignored.
     */
    private void setTestingMode(CompoundButton buttonView, boolean isChecked) {
        PrefUtils.setBoolean(this, "_is_testing_mode_", isChecked);
    }

    /**
     * Sends a password grant login with the new email and the password already held in the
     * session, because only the email is being changed. The progress dialog shown here is hidden
     * by a failure below or later by addOtt.
     */
    private void reLogin(final String email) {
        showProgress();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("grant_type", "password");
        paramsMap.put("client_id", "YOUR_CLIENT_ID");
        paramsMap.put("client_secret", getString(R.string.client_secret));
        paramsMap.put("username", email);
        final String password = mSession.getPassword();
        paramsMap.put("password", password);

        ApiService.getTwo().login(paramsMap).enqueue(new CustomCallbackTwo<Login>() {
            @Override
            protected void onSuccess(Login response) {
                // The new access token is stored both in preferences and in the in-memory Token
                // holder.
                PrefUtils.setString(CTSettingsActivity.this, "_key_cable_tuner_token_", response.access_token);
                Token.setToken(response.access_token);
                mSession.setUserEmail(email);
                Toast.makeText(CTSettingsActivity.this, getString(R.string.setting_activity_email_saved_succesfully), Toast.LENGTH_SHORT).show();
                // The rows are rebuilt after setUserEmail so the first row shows the new email.
                adapter.setData(initArray());
                // The progress dialog is left up here, and addOtt's callbacks dismiss it.
                addOtt(email, password);
            }

            @Override
            protected void onFail(Call<Login> call, RetrofitError error) {
                hideProgress();
                // Status 401 gets the invalid credentials message, and any other failure shows the
                // server's error message.
                if (error.status == 401) {
                    Toast.makeText(CTSettingsActivity.this, getString(R.string.setting_activity_invalid_credentials), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CTSettingsActivity.this, error.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Registers this device id with the DRM endpoint using the same credentials and stores the
     * returned record in Realm.
     */
    public void addOtt(String email, String password) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device_id", mSession.getDeviceId());
        paramsMap.put("email", email);
        paramsMap.put("password", password);

        ApiService.getTwo().addNewDRM(paramsMap).enqueue(new CustomCallbackTwo<NewDrmResponse>() {
            @Override
            protected void onSuccess(NewDrmResponse response) {
                hideProgress();
                Log.e(CTSettingsActivity.class.getSimpleName(), "add new DRM onSuccess called");
                // The write runs inside a transaction, and copyToRealmOrUpdate replaces any stored
                // object with the same primary key instead of adding a duplicate.
                mRealm.beginTransaction();
                mRealm.copyToRealmOrUpdate(response.ott);
                mRealm.commitTransaction();
                // The record is saved before the blacklist check, so a deactivated device still
                // has its status stored and the user is told with a long toast.
                if (response.ott.isBlacklisted()) {
                    Toast.makeText(CTSettingsActivity.this, getString(R.string.device_deactivated_contact_service_provider), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onFail(Call<NewDrmResponse> call, RetrofitError error) {
                hideProgress();
                Toast.makeText(CTSettingsActivity.this, error.message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showProgress() {
        // Shows an indeterminate dialog with an empty title and message. Each call replaces the
        // field, and hideProgress dismisses only the latest dialog.
        dialog = ProgressDialog.show(CTSettingsActivity.this, "", "", true);
    }

    private void hideProgress() {
        // Dismissal is skipped once the activity is finishing.
        if (!this.isFinishing()) {
            if (dialog != null)
                dialog.dismiss();
        }
    }

    private void setUpVolumeSeekbar() {
        mBinding.volumeSeekbar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        mBinding.volumeSeekbar.setPadding(30, 0, 30, 0);
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The seek bar range equals the music stream's volume index range. For example, a maximum
        // of 15 gives positions 0 to 15, each one a volume step.
        mBinding.volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The progress is set before the listener is installed, so this first sync does not call
        // setStreamVolume.
        mBinding.volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mBinding.volumeValue.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
        mBinding.volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A flag value of 0 changes the volume without showing the system volume panel or
                // playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                mBinding.volumeValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void restartClearDb() {
        // Sets the last-synced time to 0, logs the session out and deletes the Realm database. It
        // then opens the splash screen and finishes every activity in this task's affinity, so the
        // app restarts from the login flow.
        SessionManager.updateLastSyncedTime(this, 0L);
        new Session(this).logUserOut();
        ((CTApplication) getApplicationContext()).deleteRealm();
        startActivity(new Intent(CTSettingsActivity.this, CTSplashActivity.class));
        finishAffinity();
    }

    /**
     * Supplies the two fixed sync labels. Their order has to stay matched to the boolean mapping
     * in onCreate.
     */
    private static class SyncAdapter extends BaseAdapter {

        private ArrayList<String> list = new ArrayList<>();
        private final Context activity;

        SyncAdapter(Context cxt) {
            this.activity = cxt;
            this.list.add(activity.getString(R.string.setting_activity_every_time));
            this.list.add(activity.getString(R.string.setting_activity_once_day));
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int i) {
            return this.list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on each call and convertView is ignored. Drop-down rows use
            // black text, and the closed spinner uses white text that sits on the white-tinted
            // background.
            TextView txt = new TextView(activity);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(20f);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(this.list.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            TextView txt = new TextView(activity);
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(20f);
            txt.setText(this.list.get(i));
            txt.setTextColor(Color.parseColor("#FFFFFF"));
            return txt;
        }
    }

    /**
     * Builds the three read-only rows: the account email, the device id and a build label.
     */
    private ArrayList<String> initArray() {
        final ArrayList<String> helpArray = new ArrayList<>();
        helpArray.add(getString(R.string.vcid) + ": " + mSession.getUserEmail());
        helpArray.add("This Device: " + mSession.getDeviceId());
        helpArray.add("Build #: 1.0.13");

        return helpArray;
    }

    private boolean isInputValid(EditText etEmail) {
        Editable email = etEmail.getText();
        // Only null or empty text counts as invalid, so whitespace-only input passes.
        return !(email == null || TextUtils.isEmpty(email));
    }
}
