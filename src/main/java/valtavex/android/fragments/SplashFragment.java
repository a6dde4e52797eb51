/*
 * Runs startup loading when the view is created: fills the local database, downloads a config
 * file, writes it to disk on a background task, then opens MainActivity and finishes the host
 * activity. A preference flag chooses between syncDataToDB and loadDataToDB. Both paths hand on to
 * downloadConfigFile, passing the loader's showError flag. One progress dialog is shown at the
 * start and dismissed on success or failure. Each failure shows an error view whose retry button
 * restarts only the failed stage: a loader failure reruns loadData, while a config failure reruns
 * just the download.
 */
package valtavex.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import valtavex.android.R;
import valtavex.android.activities.MainActivity;
import valtavex.android.communication.ApiService;
import valtavex.android.communication.CustomCallback;
import valtavex.android.databinding.FragmentSplashBinding;
import valtavex.android.interfaces.LoadDataCompleteListener;
import valtavex.android.utils.FileUtils;
import valtavex.android.utils.LoadData;
import valtavex.android.utils.PrefUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SplashFragment extends Fragment {

    private FragmentSplashBinding mBinding;
    private boolean isRestartNeeded;
    /**
     * Shared by showProgress and hideProgress; each showProgress replaces the reference with a new
     * dialog.
     */
    private ProgressDialog dialog;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding = FragmentSplashBinding.bind(view);
        // Loading starts each time the view is created.
        loadData();
    }

    private void loadData() {
        showProgress();
        LoadData loadData = new LoadData(getActivity());
        // When the flag reads true the data is synced; otherwise loadDataToDB is used. The
        // completion and error handling is the same on both branches.
        if (PrefUtils.getBoolean(getActivity(), "_key_cable_tuner_sync_type_every_time")) {
            loadData.syncDataToDB(new LoadDataCompleteListener() {
                @Override
                public void onComplete(boolean showError) {
                    // The loader's showError decides whether a later config download failure
                    // blocks startup or is skipped.
                    downloadConfigFile(showError);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();

                    // Stops before getString or view access once the fragment is detached, because
                    // those calls need an attached context.
                    if (!isAdded()) return;

                    hideProgress();

                    // Timeouts and unknown hosts get different toasts but the same "check
                    // internet" text; every other error gets the EPG message.
                    if (e instanceof SocketTimeoutException) {
                        Toast.makeText(getContext(), getString(R.string.splash_fragment_internet_issue), Toast.LENGTH_LONG).show();
                        mBinding.errorMessageOther.setText(getString(R.string.splash_fragment_check_internet));
                    } else if (e instanceof UnknownHostException) {
                        Toast.makeText(getContext(), getString(R.string.splash_fragment_no_internet), Toast.LENGTH_LONG).show();
                        mBinding.errorMessageOther.setText(getString(R.string.splash_fragment_check_internet));
                    } else {
                        mBinding.errorMessageOther.setText(getString(R.string.splash_fragment_epg_issue));
                        Toast.makeText(getActivity(), getString(R.string.splash_fragment_epg_issue), Toast.LENGTH_SHORT).show();
                    }

                    mBinding.errorView.setVisibility(View.VISIBLE);

                    // The listener is replaced on each failure, so one click runs one retry.
                    // loadData shows a fresh progress dialog for it.
                    mBinding.tryGain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            mBinding.errorView.setVisibility(View.GONE);
                            loadData();

                        }
                    });
                }
            });
        } else {
            // Handled in the same way as the sync branch above.
            loadData.loadDataToDB(new LoadDataCompleteListener() {
                @Override
                public void onComplete(boolean showError) {
                    downloadConfigFile(showError);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();

                    if (!isAdded()) return;

                    hideProgress();

                    if (e instanceof SocketTimeoutException) {
                        Toast.makeText(getContext(), getString(R.string.splash_fragment_internet_issue), Toast.LENGTH_LONG).show();
                        mBinding.errorMessageOther.setText(getString(R.string.splash_fragment_check_internet));
                    } else if (e instanceof UnknownHostException) {
                        Toast.makeText(getContext(), getString(R.string.splash_fragment_no_internet), Toast.LENGTH_LONG).show();
                        mBinding.errorMessageOther.setText(getString(R.string.splash_fragment_check_internet));
                    } else {
                        mBinding.errorMessageOther.setText(getString(R.string.splash_fragment_epg_issue));
                        Toast.makeText(getActivity(), getString(R.string.splash_fragment_epg_issue), Toast.LENGTH_SHORT).show();
                    }

                    mBinding.errorView.setVisibility(View.VISIBLE);

                    mBinding.tryGain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            mBinding.errorView.setVisibility(View.GONE);
                            loadData();

                        }
                    });
                }
            });
        }
    }

    private void showProgress() {
        dialog = ProgressDialog.show(getContext(), "", getString(R.string.splash_fragment_loading_epg), true);
    }

    private void hideProgress() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (dialog != null) dialog.dismiss();
    }

    private void downloadConfigFile(boolean showError) {
        Call<ResponseBody> call = ApiService.get().downloadConfigFile();
        call.enqueue(new CustomCallback<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody body) {
                // The body is written off the main thread; FileWriterTask then decides between
                // moving on and retrying.
                new FileWriterTask(SplashFragment.this, body).execute();
            }

            @Override
            protected void onFail(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Log.d("onFail", String.valueOf(t.getMessage()));
                if (!isAdded()) return;
                hideProgress();
                // With showError false, a failed download is ignored and startup continues to
                // MainActivity. With true, the error view appears and its retry repeats only the
                // download.
                if (showError) {
                    if (t instanceof SocketTimeoutException) {
                        Toast.makeText(getContext(), getString(R.string.splash_fragment_internet_issue), Toast.LENGTH_LONG).show();
                        mBinding.errorMessageOther.setText(getString(R.string.splash_fragment_check_internet));
                    } else if (t instanceof UnknownHostException) {
                        Toast.makeText(getContext(), getString(R.string.splash_fragment_no_internet), Toast.LENGTH_LONG).show();
                        mBinding.errorMessageOther.setText(getString(R.string.splash_fragment_check_internet));
                    } else
                        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();

                    mBinding.errorView.setVisibility(View.VISIBLE);

                    mBinding.tryGain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mBinding.errorView.setVisibility(View.GONE);
                            // A new progress dialog is needed because hideProgress dismissed the
                            // previous one above.
                            showProgress();
                            downloadConfigFile(true);
                        }
                    });
                } else {
                    startNext();
                }
            }
        });
    }

    /**
     * Static, so it holds no implicit reference to the fragment. It reaches the fragment through a
     * ThreadLocal whose initialValue returns the constructor argument, so get() on the main thread
     * in onPostExecute yields that fragment.
     */
    private static class FileWriterTask extends AsyncTask<Void, Void, Boolean> {
        private final ThreadLocal<SplashFragment> splashFragment;
        private final ResponseBody responseBody;

        FileWriterTask(SplashFragment splashFragment, ResponseBody responseBody) {
            this.splashFragment = new ThreadLocal<SplashFragment>() {
                @Override
                protected SplashFragment initialValue() {
                    return splashFragment;
                }
            };
            this.responseBody = responseBody;
        }


        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Passes on the writer's boolean result; an IOException is treated the same as a
                // false result.
                return FileUtils.writeResponseBodyToDisk(responseBody, FileUtils.getFileNameConfig());
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // If the fragment has been detached by the time the write finishes, the result is
            // dropped.
            if (!splashFragment.get().isAdded()) return;
            // On success the progress dialog closes and the next screen opens. On failure a toast
            // and the error view appear, and retry repeats the download with showError true.
            if (result) {
                splashFragment.get().hideProgress();
                splashFragment.get().startNext();
            } else {
                SplashFragment fragment = splashFragment.get();
                fragment.hideProgress();
                Toast.makeText(splashFragment.get().getContext(), splashFragment.get().getContext().getString(R.string.splash_fragment_internet_try_again), Toast.LENGTH_LONG).show();
                fragment.mBinding.errorView.setVisibility(View.VISIBLE);
                fragment.mBinding.tryGain.setOnClickListener(view -> {
                    fragment.mBinding.errorView.setVisibility(View.GONE);
                    fragment.showProgress();
                    fragment.downloadConfigFile(true);
                });
            }
        }
    }

    private void startNext() {
        // Nothing starts once the host is gone or finishing. Finishing it afterwards takes the
        // splash screen off the back stack.
        if (getActivity() == null || getActivity().isFinishing()) return;
        startActivity(new Intent(getContext(), MainActivity.class));
        getActivity().finish();
    }

    private void restartApp() {
        // Launches the package's launch activity in a fresh task and then ends the process with
        // exit code 0. Nothing happens when the package has no launch intent.
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        if (intent != null) {
            startActivity(Intent.makeRestartActivityTask(intent.getComponent()));
            Runtime.getRuntime().exit(0);
        }
    }
}
