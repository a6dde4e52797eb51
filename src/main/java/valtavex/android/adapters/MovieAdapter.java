/*
 * Shows Movie items in a grid through a data-bound layout and opens MovieDetailActivity when one
 * is tapped. setData replaces the list and redraws every row. Each row's image URL is the VOD
 * address from the shared Config, passed through OkHttpProvider.getUrlWithOutPort, followed by the
 * movie's clipart path.
 */
package valtavex.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import valtavex.android.R;
import valtavex.android.activities.MovieDetailActivity;
import valtavex.android.communication.OkHttpProvider;
import valtavex.android.databinding.ItemGridMovieBinding;
import valtavex.android.models.Config;
import valtavex.android.models.Movie;
import valtavex.android.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    private final List<Movie> mData = new ArrayList<>();
    private Context mContext;
    private Config mConfig;

    public MovieAdapter(Context context, Config config) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mConfig = config;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ItemGridMovieBinding.inflate(mLayoutInflater, parent, false));
    }

    public void setData(List<Movie> data) {
        // Clearing first makes each call a full replacement of the list.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Movie movie = mData.get(position);
        holder.mBinding.setMovie(movie);
        // A new lambda is set on each bind and captures this row's Movie, so a tap opens the movie
        // the row shows now. The same Config is sent along with the movie to the detail screen.
        holder.itemView.setOnClickListener(v -> {

            Intent intent = new Intent(mContext, MovieDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("movie", movie);
            bundle.putParcelable("_key_cable_tuner_data_", mConfig);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });

        // The two parts are joined directly, so any separator between them has to come from one of
        // the parts.
        String imgUrl = OkHttpProvider.getUrlWithOutPort(mConfig.getVod()) + movie.getMovieClipart();
        Log.d(">>>MovieUrl", imgUrl);

        GlideUtils.load(mContext, imgUrl, holder.mBinding.image, R.drawable.greatest_showman);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final ItemGridMovieBinding mBinding;

        ViewHolder(ItemGridMovieBinding mBinding) {
            super(mBinding.getRoot());
            this.mBinding = mBinding;
        }
    }
}
