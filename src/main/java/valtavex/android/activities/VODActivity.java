/*
 * The VOD catalogue: the movie server's titles in a grid of posters. The configuration, extra
 * "_key_cable_tuner_data_", names where the posters are served.
 */
package valtavex.android.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import valtavex.android.R;
import valtavex.android.adapters.MovieAdapter;
import valtavex.android.communication.ApiService;
import valtavex.android.communication.CustomCallbackThree;
import valtavex.android.databinding.ActivityVodBinding;
import valtavex.android.models.Config;
import valtavex.android.models.Movie;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class VODActivity extends CTBaseActivity {
    /**
     * A field because the network callbacks and showMessage reach the views after onCreate
     * returns.
     */
    private ActivityVodBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_vod);
        setSupportActionBar(mBinding.toolBar.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Passed straight to MovieAdapter; a missing extra is not checked here.
        Config config = getIntent().getParcelableExtra("_key_cable_tuner_data_");
        MovieAdapter adapter = new MovieAdapter(this, config);
        // Four posters per row.
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mBinding.recyclerView.setAdapter(adapter);

        // Queued asynchronously, so the grid starts empty; each of the three outcomes below first
        // hides the progress bar.
        ApiService.getThree().getMovies().enqueue(new CustomCallbackThree<List<Movie>>() {
            @Override
            protected void onSuccess(List<Movie> movies) {
                mBinding.progressBar.setVisibility(View.GONE);
                // A null or empty list shows the no-movies message instead of an empty grid.
                if (movies == null || movies.isEmpty()) {
                    showMessage(getString(R.string.vod_activity_no_movies));
                } else {
                    adapter.setData(movies);
                }
            }

            @Override
            protected void onError(ResponseBody errorBody) {
                mBinding.progressBar.setVisibility(View.GONE);
                showMessage(getString(R.string.something_wrong_happens));
            }

            @Override
            protected void onFail(Call<List<Movie>> call, Throwable t) {
                mBinding.progressBar.setVisibility(View.GONE);
                showMessage(getString(R.string.splash_fragment_check_internet));
            }
        });
    }

    private void showMessage(String message) {
        // The message view is only ever made visible here, never hidden again.
        mBinding.message.setText(message);
        mBinding.message.setVisibility(View.VISIBLE);
    }
}
