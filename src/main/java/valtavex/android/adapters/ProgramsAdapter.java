/*
 * Lists Program entries with title, time range and description, and sends taps to an optional
 * OnItemClick callback. The adapter itself is the click listener for every row. Each bind stores
 * the position as the row's tag, and onClick reads it back to find the program. setData ignores
 * null, which leaves the current rows in place; any other list replaces the rows and redraws them.
 */
package valtavex.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valtavex.android.R;
import valtavex.android.databinding.ItemFavoriteBinding;
import valtavex.android.models.Program;
import valtavex.android.utils.UtilsMethods;

import java.util.ArrayList;
import java.util.List;

public class ProgramsAdapter extends RecyclerView.Adapter<ProgramsAdapter.Holder>
        implements View.OnClickListener {

    private final LayoutInflater mLayoutInflater;
    private final List<Program> mData = new ArrayList<>();
    private final OnItemClick mOnItemClick;
    /**
     * Stays true when the two-argument constructor is used.
     */
    private boolean showChanel = true;


    public ProgramsAdapter(Context context, OnItemClick onItemClick, boolean show) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mOnItemClick = onItemClick;
        this.showChanel = show;
    }

    public ProgramsAdapter(Context context, OnItemClick onItemClick) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mOnItemClick = onItemClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_favorite, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        Program program = mData.get(position);
        // Title and description go through wrapString before display. The time range is built as
        // the formatted start, a dash, then the formatted end.
        holder.mBinding.title.setText(UtilsMethods.wrapString(program.getTitle()));
        holder.mBinding.chanel.setVisibility(View.GONE);
        String time = UtilsMethods.getDateString(program.getStartDate())
                + "-" + UtilsMethods.getEndDateString(program.getEndDate());
        holder.mBinding.time.setText(time);
        holder.mBinding.description.setText(UtilsMethods.wrapString(program.getDescription()));
        holder.itemView.setOnClickListener(this);
        // Set on every bind because recycled rows still carry the tag of their previous position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The callback may be null, in which case taps are ignored.
        if (mOnItemClick != null) {
            mOnItemClick.onItemClick(mData.get(position), position);
        }
    }

    public void setData(List<Program> data) {
        if (data == null) {
            return;
        }
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public interface OnItemClick {
        void onItemClick(Program program, int position);
    }

    class Holder extends RecyclerView.ViewHolder {

        ItemFavoriteBinding mBinding;

        Holder(View itemView) {
            super(itemView);
            this.mBinding = ItemFavoriteBinding.bind(itemView);
        }
    }
}
