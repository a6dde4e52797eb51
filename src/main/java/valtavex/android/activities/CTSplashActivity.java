/*
 * Acts as the entry screen: it holds everything back until write storage permission is granted,
 * then puts one fragment into R.id.container. A logged-in Session gets the splash fragment;
 * otherwise currentScreen picks registration or OTP validation. currentScreen holds a screenType
 * name that each show method updates, and it is compared with ==, which holds because
 * Enum.toString returns the constant's stored name string. A Register object is kept for the
 * fragments to share through setRegisterData and getRegisterData.
 */
package valtavex.android.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import valtavex.android.R;
import valtavex.android.communication.Session;
import valtavex.android.communication.responses.Register;
import valtavex.android.databinding.ActivitySplashBinding;
import valtavex.android.fragments.RegistrationFragment;
import valtavex.android.fragments.SplashFragment;
import valtavex.android.fragments.ValidateOTPFragment;
import valtavex.android.interfaces.SplashActivityImpl;
import valtavex.android.token.Token;

import java.lang.ref.WeakReference;

public class CTSplashActivity extends BaseActivity implements SplashActivityImpl {

    /**
     * The weak reference is static and points to the latest instance, and each show method checks
     * that it is still alive and not finishing.
     */
    private static WeakReference<CTSplashActivity> wrActivity;
    private Register otpRegister;
    /**
     * The flow starts on registration until a show method or a back press changes it.
     */
    public String currentScreen = screenType.registrationScreen.toString();
    RegistrationFragment registrationFragment;
    ValidateOTPFragment validateOTPFragment;
    SplashFragment splashFragment;
    ActivitySplashBinding mBinding;
    AlertDialog alertDialog;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together, but only write permission is checked when deciding
     * whether to proceed.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_splash);

        // The reference is set before any show method can run, because those methods skip work
        // when it is empty.
        wrActivity = new WeakReference<>(this);
        Token.init(this);

        registrationFragment = new RegistrationFragment();
        validateOTPFragment = new ValidateOTPFragment();
        splashFragment = new SplashFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the error dialog is up, nothing is requested again. When permission is missing,
        // the request opens the system prompt, and closing it resumes the activity, which runs
        // this check again.
        if (alertDialog == null || !alertDialog.isShowing())
            if (verifyStoragePermissions(this))
                showRelevantFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a denial is handled here; a grant is picked up by the next onResume, which then
        // shows the fragment.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // An empty result array means the request was interrupted, and it is treated like a
            // denial.
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showErrorDialoug();
            }
        }
    }

    private void showErrorDialoug() {
        // This keeps at most one error dialog on screen.
        if (alertDialog != null && alertDialog.isShowing())
            return;

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.error));
        alertDialog.setMessage(getString(R.string.splash_activity_permission_opration));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                (dialog, which) -> {
                    dialog.dismiss();
                    // OK asks for the permission again, so the user keeps being prompted until it
                    // is granted.
                    verifyStoragePermissions(this);
                });
        alertDialog.show();
    }

    /**
     * Returns true only when write permission is already granted. Otherwise it starts the request
     * and returns false.
     */
    private static boolean verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
            return false;
        }
        return true;
    }

    private void showRelevantFragment() {
        // A logged-in session wins over whatever currentScreen says.
        if (new Session(this).isLoggedIn()) {
            showSplashFragment();
        } else if (currentScreen == screenType.registrationScreen.toString()) {
            showRegistrationFragment();
        } else if (currentScreen == screenType.validateOTPScreen.toString()) {
            showValidateOTPFragment();
        } else
            showSplashFragment();
    }

    @Override
    public void showSplashFragment() {
        if (isFinishing()) return;
        final Activity activity = CTSplashActivity.wrActivity.get();
        if (activity != null && !activity.isFinishing()) {
            currentScreen = (screenType.splashScreen.toString());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, splashFragment);
            // commitAllowingStateLoss lets the replace run even after the state has been saved, at
            // the cost of the change being lost if the activity is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showValidateOTPFragment() {
        if (isFinishing()) return;
        final Activity activity = CTSplashActivity.wrActivity.get();
        if (activity != null && !activity.isFinishing()) {
            currentScreen = (screenType.validateOTPScreen.toString());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, validateOTPFragment);
            // Only the OTP step goes onto the back stack, so Back from it returns to registration.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void showRegistrationFragment() {
        if (isFinishing()) return;
        final Activity activity = CTSplashActivity.wrActivity.get();
        if (activity != null && !activity.isFinishing()) {
            currentScreen = (screenType.registrationScreen.toString());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, registrationFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showHideProgressBar(boolean isVisite) {
        mBinding.progressBar.setVisibility(isVisite ? View.VISIBLE : View.GONE);
    }

    public void setRegisterData(Register otpRegister) {
        this.otpRegister = otpRegister;
    }

    public Register getRegisterData() {
        return otpRegister;
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Log.i("MainActivity", "popping backstack");
            // currentScreen is reset so that a later onResume shows registration rather than the
            // popped OTP screen.
            if (currentScreen == screenType.validateOTPScreen.toString())
                currentScreen = (screenType.registrationScreen.toString());
            getSupportFragmentManager().popBackStack();
        } else {
            Log.i("MainActivity", "nothing on backstack, calling super");
            super.onBackPressed();
        }
    }


    /**
     * The constant names are used as the string values stored in currentScreen.
     */
    public enum screenType {
        registrationScreen,
        validateOTPScreen,
        splashScreen
    }
}
