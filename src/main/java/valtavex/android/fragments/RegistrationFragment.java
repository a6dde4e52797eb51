/*
 * Registers a device by sending the entered VC-ID and mobile number to the registration endpoint,
 * then passes the result to the hosting CTSplashActivity, which moves on to OTP validation. A
 * progress dialog covers the request. Failure status codes 400, 404 and 422 map to messages shown
 * both as a toast and in an inline error view that a delayed runnable hides again. A second dialog
 * lets the user edit the server URL stored in preferences. Every handler works through mBinding,
 * which is assigned in onViewCreated, so they rely on the view already existing.
 */
package valtavex.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import valtavex.android.R;
import valtavex.android.activities.CTSplashActivity;
import valtavex.android.activities.TermsConditionsActivity;
import valtavex.android.communication.ApiService;
import valtavex.android.communication.CustomCallbackTwo;
import valtavex.android.communication.RetrofitError;
import valtavex.android.communication.responses.Register;
import valtavex.android.databinding.DialogChangeServerBinding;
import valtavex.android.databinding.FragmentRegistrationBinding;
import valtavex.android.utils.DeviceName;
import valtavex.android.utils.KeyboardUtility;
import valtavex.android.utils.PrefUtils;

import java.util.HashMap;

import retrofit2.Call;

public class RegistrationFragment extends Fragment {
    /**
     * Created with the looper of the thread that constructs the fragment; its only job is to
     * schedule mRunnable, which hides the inline error view.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mBinding.error.setVisibility(View.INVISIBLE);
        }
    };
    private FragmentRegistrationBinding mBinding;
    private ProgressDialog dialog;
    /**
     * Built as device name + "_Android_" + ANDROID_ID, e.g. "Pixel 3_Android_1a2b3c", and logged
     * in onCreate.
     */
    private String mDeviceId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after the fragment is attached, so getActivity() has a content resolver to
        // query here.
        mDeviceId = DeviceName.getDeviceName() + "_Android_" + Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d(">>>DeviceId", "ID:" + mDeviceId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding = FragmentRegistrationBinding.bind(view);
        mBinding.register.setOnClickListener(v -> {
            // Only checks that both fields are non-empty; format is left to the server's status
            // codes handled in login().
            if (!mBinding.vcid.getText().toString().isEmpty() && !mBinding.phoneNumber.getText().toString().isEmpty())
                login();
            else {
                Toast.makeText(getActivity(), "Enter VCID and Phone Number", Toast.LENGTH_SHORT).show();
            }
        });

        // Fires on a hardware ENTER key or the IME "done" action. Returning false after login lets
        // default handling continue; any other action, including a failed check, is consumed by
        // returning true. The check reads the VC-ID and phone fields, not the password field
        // itself.
        mBinding.password.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                if (!mBinding.vcid.getText().toString().isEmpty() && !mBinding.phoneNumber.getText().toString().isEmpty()) {
                    login();
                    return false;
                } else
                    showErrorMsgForFewSeconds(getString(R.string.registration_email_pass_validate));
            }

            return true;
        });

        mBinding.termsConditions.setOnClickListener(v -> startActivity(new Intent(getActivity(), TermsConditionsActivity.class)));
        mBinding.changeServer.setOnClickListener(v -> showChangeServerDialog());
    }

    private void login() {
        KeyboardUtility keyboardUtility = new KeyboardUtility();
        keyboardUtility.hideKyboard(getActivity());

        showProgress();

        // The VC-ID is trimmed before sending, while the phone number is sent exactly as typed.
        HashMap<String, String> req = new HashMap<>();
        req.put("vc_id", mBinding.vcid.getText().toString().trim());
        req.put("mobile_number", mBinding.phoneNumber.getText().toString());

        Call<Register> registerCall = ApiService.getTwo().register(req);

        registerCall.enqueue(new CustomCallbackTwo<Register>() {
            @Override
            protected void onSuccess(Register register) {
                // The response is stamped with the field values as they read when the response
                // arrives, so the OTP step sees what the user entered.
                register.vcid = mBinding.vcid.getText().toString();
                register.mobileNumber = mBinding.phoneNumber.getText().toString();
                ((CTSplashActivity) getActivity()).setRegisterData(register);
                hideProgress();
                ((CTSplashActivity) getActivity()).showValidateOTPFragment();

            }

            @Override
            protected void onFail(Call<Register> call, RetrofitError error) {
                hideProgress();
                // Status codes other than 400, 404 and 422 only dismiss the progress dialog, with
                // no message shown.
                if (error.status == 400) {
                    showErrorMsgForFewSeconds("Unable to send OTP to given mobile number!");
                    Toast.makeText(requireContext(), "Unable to send OTP to given mobile number!", Toast.LENGTH_SHORT).show();
                }
                else if (error.status == 404) {
                    showErrorMsgForFewSeconds("VC-ID not found!");
                    Toast.makeText(requireContext(), "VC-ID not found!", Toast.LENGTH_SHORT).show();
                }
                else if (error.status == 422) {
                    showErrorMsgForFewSeconds("STB is not associated with any subscriber!");
                    Toast.makeText(requireContext(), "STB is not associated with any subscriber!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private boolean isCredentialsValid(EditText emailView, EditText passwordView) {
        Editable email = emailView.getText();
        Editable password = passwordView.getText();

        return password != null && email != null && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void showProgress() {
        dialog = ProgressDialog.show(getContext(), "", getString(R.string.please_wait), true);
    }

    private void hideProgress() {
        // Skips dismissing when the activity is gone or finishing, since the dialog's window goes
        // with it.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Shows msg in the inline error view and schedules mRunnable to hide it 6000 ms later.
     */
    public void showErrorMsgForFewSeconds(String msg) {
        mBinding.error.setText(msg);
        mBinding.error.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mRunnable, 6000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending hide so the runnable cannot run while the fragment is paused; the
        // error text then stays visible after resume.
        mHandler.removeCallbacks(mRunnable);
    }

    private void showChangeServerDialog() {
        DialogChangeServerBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_change_server, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(binding.getRoot());
        builder.setTitle(getString(R.string.setting_activity_server_url));
        // Pre-fills the stored server URL, or a built-in default when no value is stored.
        String url = TextUtils.isEmpty(PrefUtils.getString(requireContext(), "_key_cable_tuner_url_")) ? "https://auth.example/" : PrefUtils.getString(getContext(), "_key_cable_tuner_url_");
        binding.serverUrl.setText(url);

        AlertDialog dialog = builder.create();
        dialog.show();

        binding.register.setOnClickListener(view -> {
            // An empty field keeps the dialog open with a toast; any non-empty text is saved
            // unchanged and the dialog closes.
            if (TextUtils.isEmpty(binding.serverUrl.getText())) {
                Toast.makeText(getContext(), getString(R.string.registration_enter_valid_email), Toast.LENGTH_SHORT).show();
                return;
            }
            PrefUtils.setString(getContext(), "_key_cable_tuner_url_", binding.serverUrl.getText().toString());
            dialog.dismiss();
        });
    }
}
