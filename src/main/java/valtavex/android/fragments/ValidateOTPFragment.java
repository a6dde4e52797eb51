/*
 * Verifies a one-time code for a registration held by the hosting CTSplashActivity, then registers
 * or validates this device with the server before handing control back to the activity. The OK
 * button triggers acquireAccessToken, which trades the code and registration reference for an
 * access token. On success it calls validateDRM, which sends the device ID under that bearer
 * token; a 404 there chains into addNewDRM. Both device paths copy the returned record into Realm,
 * write the login Session and show the splash fragment unless the record is blacklisted. mDeviceId
 * comes from onCreate and otpRegister from onActivityCreated, so both are set before any click can
 * start a request.
 */
package valtavex.android.fragments;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import valtavex.android.R;
import valtavex.android.activities.CTSplashActivity;
import valtavex.android.app.CTApplication;
import valtavex.android.communication.ApiService;
import valtavex.android.communication.CustomCallbackTwo;
import valtavex.android.communication.RetrofitError;
import valtavex.android.communication.Session;
import valtavex.android.communication.responses.AccessToken;
import valtavex.android.communication.responses.DRM;
import valtavex.android.communication.responses.NewDrmResponse;
import valtavex.android.communication.responses.Register;
import valtavex.android.databinding.FragmentValidateOtpBinding;
import valtavex.android.token.Token;
import valtavex.android.utils.DeviceName;
import valtavex.android.utils.KeyboardUtility;
import valtavex.android.utils.PrefUtils;

import io.realm.Realm;

import java.util.HashMap;

import retrofit2.Call;

public class ValidateOTPFragment extends Fragment {
    /**
     * Built in onCreate as device name + "_Android_" + ANDROID_ID, e.g. "Pixel 4_Android_"
     * followed by the ID, and sent unchanged by both device requests and stored in the session.
     */
    private String mDeviceId  = "";
    private Realm mRealm;
    private ProgressDialog dialog;
    /**
     * Supplies the reference for the token request and the vcid and mobile number for the session
     * and device registration.
     */
    private Register otpRegister;
    private FragmentValidateOtpBinding mBinding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_validate_otp,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding = FragmentValidateOtpBinding.bind(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be CTSplashActivity; its registration data must already be
        // set when this runs.
        otpRegister = ((CTSplashActivity)getActivity()).getRegisterData();
        mBinding.OKButton.setOnClickListener(v -> {

            // Only emptiness is checked, so a code of spaces is still sent.
            if (mBinding.enterOTPET.getText().toString().length() > 0) {
                acquireAccessToken();
            } else {
                Toast.makeText(getActivity(), "Please enter code that sent in your mobile", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceId = DeviceName.getDeviceName()+"_Android_"+android.provider.Settings.Secure.getString(getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        Log.d(">>>DeviceId", "ID:"+mDeviceId);
        mRealm = ((CTApplication)getActivity().getApplication()).getRealm();
    }


    /**
     * The dialog shown here stays up until a callback hides it; on success validateDRM immediately
     * shows a new one.
     */
    private void acquireAccessToken() {
        new KeyboardUtility().hideKyboard(getActivity());
        showProgress();

        final HashMap<String, String> params = new HashMap<>();
        params.put("grant_type", "password");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", getString(R.string.client_secret));
        params.put("otp", mBinding.enterOTPET.getText().toString());
        params.put("reference", otpRegister.reference+"");

        Call<AccessToken> call = ApiService.getTwo().getAccesToken(params);
        call.enqueue(new CustomCallbackTwo<AccessToken>() {
            @Override
            protected void onSuccess(AccessToken data) {
                // Responses can arrive after the fragment is detached, when requireContext would
                // throw, so late callbacks are dropped.
                if (!isAdded()) return;
                // The token is stored before validateDRM runs because that call reads it back
                // through Token.getToken() for its Bearer header.
                PrefUtils.setString(requireContext(), "_key_cable_tuner_token_", data.access_token);
                Token.setToken(data.access_token);

                hideProgress();
                validateDRM();
            }

            @Override
            protected void onFail(Call<AccessToken> call, RetrofitError fail) {
                if (!isAdded()) return;
                hideProgress();

                // Each known status maps to its own message; any other failure shows the network
                // message only for connection errors, else a generic text.
                if (fail.status == 401) {
                    Toast.makeText(requireContext(), "Contains info about error", Toast.LENGTH_SHORT).show();
                } else if (fail.status == 404) {
                    Toast.makeText(requireContext(), "Subscriber not found!", Toast.LENGTH_SHORT).show();
                } else if (fail.status == 422) {
                    Toast.makeText(requireContext(), "Invalid OTP code.", Toast.LENGTH_SHORT).show();
                } else if (fail.status == 409) {
                    Toast.makeText(requireContext(), "Inactive Subscriber!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(requireContext(), fail.isInternetError ? fail.message : getString(R.string.something_wrong_happens), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showProgress() {
        dialog = ProgressDialog.show(getContext(), "", getString(R.string.please_wait), true);
    }

    /**
     * Skips dismissal once the activity is gone or finishing, leaving the dialog to the dying
     * window.
     */
    private void hideProgress() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (dialog != null) dialog.dismiss();
    }


    /**
     * Uses the token saved by acquireAccessToken and resolves to one of three outcomes: stored
     * record and navigation, an error toast, or a hand-off to addNewDRM.
     */
    public void validateDRM() {
        showProgress();
        Log.e(RegistrationFragment.class.getSimpleName(), "device id:" + mDeviceId);
        final HashMap<String, String> params = new HashMap<>();
        params.put("device_id", mDeviceId);
        Call<DRM> call = ApiService.getTwo().validateOTT("Bearer " + Token.getToken(), params);
        call.enqueue(new CustomCallbackTwo<DRM>() {
            @Override
            protected void onSuccess(DRM drm) {
                if (!isAdded()) return;

                // copyToRealmOrUpdate replaces any stored record with the same primary key instead
                // of adding a duplicate.
                mRealm.beginTransaction();
                mRealm.copyToRealmOrUpdate(drm);
                mRealm.commitTransaction();

                // The session is marked logged in before the blacklist check, so only navigation
                // depends on the flag.
                Session session = new Session(getActivity());
                session.setDeviceID(mDeviceId);
                session.setUserEmail(otpRegister.vcid);
                session.setPassword(otpRegister.mobileNumber);
                session.setLoggedIn(true);

                hideProgress();

                if (drm.isBlacklisted()) {
                    Toast.makeText(getContext(), getString(R.string.device_deactivated_contact_service_provider), Toast.LENGTH_LONG).show();
                } else {
                    Log.d(RegistrationFragment.class.getSimpleName(), "validate DRM onsSuccess called");
                    ((CTSplashActivity)getActivity()).showSplashFragment();
                }
            }

            @Override
            protected void onFail(Call<DRM> call, RetrofitError fail) {
                if (!isAdded()) return;
                if (fail.status == 409) {
                    hideProgress();
                    Toast.makeText(requireContext(), getString(R.string.device_deactivated_contact_service_provider), Toast.LENGTH_SHORT).show();
                } else if (fail.status == 401) {
                    hideProgress();
                    Toast.makeText(requireContext(), getString(R.string.setting_activity_invalid_credentials), Toast.LENGTH_SHORT).show();
                } else if (fail.status == 404) {
                    // The dialog is not hidden here because addNewDRM hides it in both of its
                    // callbacks, keeping one dialog visible across the two requests.
                    Toast.makeText(requireContext(), getString(R.string.registration_new_device), Toast.LENGTH_SHORT).show();
                    addNewDRM();
                } else {
                    hideProgress();
                    if (fail.isInternetError) {
                        Toast.makeText(requireContext(), fail.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.something_wrong_happens), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }



    /**
     * Registers this device for the registration's vcid without a bearer header; it is reached
     * only from the 404 branch of validateDRM.
     */
    public void addNewDRM() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vc_id", otpRegister.vcid);
        params.put("model", DeviceName.getDeviceName());
        params.put("device_id", mDeviceId);

        Call<NewDrmResponse> call = ApiService.getTwo().addNewDRM(params);
        call.enqueue(new CustomCallbackTwo<NewDrmResponse>() {
            @Override
            protected void onSuccess(NewDrmResponse data) {
                if (!isAdded()) return;
                Log.e(RegistrationFragment.class.getSimpleName(), "add new DRM onSuccess called");
                Toast.makeText(getActivity(), data.msg, Toast.LENGTH_SHORT).show();
                // data.ott is stored the same way as the record from validateDRM, so later readers
                // see one shape whichever path ran.
                mRealm.beginTransaction();
                mRealm.copyToRealmOrUpdate(data.ott);
                mRealm.commitTransaction();

                Session session = new Session(getActivity());
                // createLoginSession writes vcid, mobile number and device ID in one call, where
                // validateDRM sets them field by field.
                session.createLoginSession(otpRegister.vcid, otpRegister.mobileNumber, mDeviceId);
                hideProgress();

                if (data.ott.isBlacklisted()) {
                    Toast.makeText(getContext(), getString(R.string.device_deactivated_contact_service_provider), Toast.LENGTH_LONG).show();
                } else {
                    ((CTSplashActivity)getActivity()).showSplashFragment();
                }
            }

            @Override
            protected void onFail(Call<NewDrmResponse> call, RetrofitError fail) {
                if (!isAdded()) return;
                hideProgress();
                // Both 401 and 404 here are reported as invalid credentials rather than as a
                // missing subscriber.
                if (fail.status == 401 || fail.status == 404) {
                    Toast.makeText(requireContext(), getString(R.string.setting_activity_invalid_credentials), Toast.LENGTH_SHORT).show();
                } else {
                    if (fail.isInternetError) {
                        Toast.makeText(requireContext(), fail.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.something_wrong_happens), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * GET DEVICE NAME
     */

    public String getDeviceName() {
        // Joins manufacturer and model unless the model already begins with the manufacturer,
        // ignoring case: "samsung" and "SM-G950F" give "Samsung SM-G950F", while a model "Pixel 4"
        // from "Google" gives "Google Pixel 4".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Null or empty input gives ""; otherwise only the first character is upper-cased, so "pixel"
     * becomes "Pixel" and "Pixel" is returned as is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
