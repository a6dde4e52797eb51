/*
 * The information lines at the top of the settings screen.
 */
package valtavex.android.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import valtavex.android.databinding.CellNormalBinding;

import java.util.ArrayList;

/**
 * Shows each string of its own list as the title of a plain cell; the constructor takes the first
 * list, and setData swaps in a new one and redraws all rows.
 */
public class CTSettingsAdapter extends RecyclerView.Adapter<CTSettingsAdapter.Holder> {
    private final ArrayList<String> mData = new ArrayList<>();

    public CTSettingsAdapter(ArrayList<String> data) {
        // No notifyDataSetChanged here: nothing can have registered with the adapter before it
        // exists, and the first layout reads getItemCount directly.
        mData.addAll(data);
    }

    public void setData(ArrayList<String> data) {
        // Clearing first makes the new list replace the old one instead of being appended to it.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(CellNormalBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.mBinding.title.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CellNormalBinding mBinding;

        Holder(CellNormalBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
