/*
 * Results of the search screen: matching channels and programmes.
 */
package valtavex.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import valtavex.android.R;
import valtavex.android.models.Program;
import valtavex.android.views.CTSearchCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own copy of the Program list and binds each item to a search cell; setData replaces
 * the copy and clearData empties it, and each then redraws all rows.
 */
public class CTSearchAdapter extends RecyclerView.Adapter<CTSearchCell> {
    private final LayoutInflater mInflater;
    private final List<Program> mData = new ArrayList<>();

    public CTSearchAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Entries are copied, so the caller may reuse or change its list afterwards.
     */
    public void setData(List<Program> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Same result as setData with an empty list, without having to build one.
     */
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CTSearchCell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CTSearchCell(mInflater.inflate(R.layout.cell_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CTSearchCell holder, int position) {
        holder.setupCell(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
