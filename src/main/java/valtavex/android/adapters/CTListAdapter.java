/*
 * Rows of the older channel guide: one cell per channel with its programmes, for the time window
 * that starts at currentTime. The programme area of each row gets the width set by setWidth.
 */
package valtavex.android.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valtavex.android.R;
import valtavex.android.activities.CTMainActivity;
import valtavex.android.interfaces.CTListCellListener;
import valtavex.android.models.Channel;
import valtavex.android.views.CTListCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds one Channel per row and binds each row's cell with the activity, the channel, its row
 * index, the cell listener, the fixed start time, the interval length and the weekday of that
 * start time. The programme-area width is read only when a row view is inflated, so setWidth has
 * to come before the RecyclerView creates its rows; rows already created keep the width they had.
 */
public class CTListAdapter extends RecyclerView.Adapter<CTListCell> {
    private final CTMainActivity mActivity;
    private final CTListCellListener mCellListener;
    private final Date mCurrentTime;
    private final long mIntervalMillis;
    private final List<Channel> mData = new ArrayList<>();
    /**
     * MATCH_PARENT until setWidth gives a pixel width.
     */
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    public CTListAdapter(CTMainActivity activity, CTListCellListener cellListener, Date currentTime, long intervalMillis) {
        this.mActivity = activity;
        this.mCellListener = cellListener;
        this.mCurrentTime = currentTime;
        this.mIntervalMillis = intervalMillis;
    }

    @NonNull
    @Override
    public CTListCell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_list, parent, false);
        view.findViewById(R.id.program_list).getLayoutParams().width = mWidth;
        return new CTListCell(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CTListCell holder, int position) {
        // Recomputed from mCurrentTime on every bind; DAY_OF_WEEK runs from 1 (Sunday) to 7
        // (Saturday), so a start time on a Wednesday passes 4.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentTime);
        holder.setupCell(mActivity, mData.get(position), position, mCellListener, mCurrentTime, mIntervalMillis,
                calendar.get(Calendar.DAY_OF_WEEK));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the live list, not a copy; changes made through it are not announced to the
     * RecyclerView.
     */
    public List<Channel> getData() {
        return mData;
    }

    public void setData(List<Channel> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public Channel getItem(int position) {
        return mData.get(position);
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }
}
