/*
 * Detail of a VOD title: its poster and name. Extras: "movie" and the configuration
 * "_key_cable_tuner_data_" that names where the posters are served.
 */
package valtavex.android.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import valtavex.android.R;
import valtavex.android.communication.OkHttpProvider;
import valtavex.android.databinding.ActivityMovieDetailBinding;
import valtavex.android.models.Config;
import valtavex.android.models.Movie;
import valtavex.android.utils.GlideUtils;

public class MovieDetailActivity extends CTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMovieDetailBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_movie_detail);
        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Neither extra is null-checked; a missing movie or configuration throws
        // NullPointerException on its first use below.
        Movie movie = getIntent().getParcelableExtra("movie");
        Config config = getIntent().getParcelableExtra("_key_cable_tuner_data_");
        getSupportActionBar().setTitle(movie.getAssetName());
        binding.title.setText(movie.getAssetName());
        // Poster URL is the configured VOD address with its port stripped, followed by the movie's
        // clipart path; the bundled drawable is passed to GlideUtils as well.
        GlideUtils.load(this, OkHttpProvider.getUrlWithOutPort(config.getVod()) + movie.getMovieClipart(),
                binding.image, R.drawable.greatest_showman);
    }
}
