/*
 * Shared fragment base whose onCreate builds one progress dialog for the host activity and takes
 * the Realm held by the application, which subclasses reach through mRealm. Showing and hiding the
 * dialog are skipped when the activity is gone or finishing. The wifi checks delegate to the host,
 * which must be a BaseActivity.
 */
package valtavex.android.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import valtavex.android.R;
import valtavex.android.activities.BaseActivity;
import valtavex.android.app.CTApplication;

import io.realm.Realm;

public class BaseFragment extends Fragment {
    private ProgressDialog mDialog;
    protected Realm mRealm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = new ProgressDialog(requireActivity());
        mDialog.setMessage(getString(R.string.loading));
        // The application object must be a CTApplication, or this cast throws.
        mRealm = ((CTApplication) requireActivity().getApplication()).getRealm();
    }

    protected void showDialog() {
        showDialog(getString(R.string.loading));
    }

    protected void showDialog(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            mDialog.setMessage(msg);
            mDialog.show();
        }
    }

    protected void hideDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            mDialog.dismiss();
        }
    }

    protected boolean isOnlyOnWifiDialog() {
        return ((BaseActivity) requireActivity()).isOnlyOnWifiDialog();
    }

    protected void showIsOnlyWifiDialog() {
        ((BaseActivity) requireActivity()).showIsOnlyWifiDialog();
    }
}
