/*
 * Calls a splash screen provides: toggle progress, switch between fragments.
 */
package valtavex.android.interfaces;

public interface SplashActivityImpl {
    void showHideProgressBar(boolean show);

    void showSplashFragment();

    void showRegistrationFragment();

    void showValidateOTPFragment();
}
