/*
 * The channel-number index beside the older guide: one entry per ten channels; a tap jumps to
 * the channel at that index.
 */
package valtavex.android.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import valtavex.android.databinding.CellSelectChannelBinding;
import valtavex.android.interfaces.CTSelectChannelListener;

import java.util.ArrayList;

/**
 * Shows each string given to setData as a tappable cell and, on a tap, parses that cell's string
 * as a decimal integer and hands the number to the listener's selectChannel. The rows come from
 * the adapter's own list, which every setData empties and refills before redrawing all rows.
 */
public class CTChannelSelectAdapter extends RecyclerView.Adapter<CTChannelSelectAdapter.Holder> {
    private final CTSelectChannelListener mListener;
    /**
     * Own copy of the labels; the caller's list is not kept.
     */
    private final ArrayList<String> mData = new ArrayList<>();

    public CTChannelSelectAdapter(CTSelectChannelListener listener) {
        this.mListener = listener;
    }

    public void setData(ArrayList<String> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(CellSelectChannelBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String label = mData.get(position);
        holder.mBinding.channelNumber.setText(label);
        // The label is captured at each bind, so a recycled cell reports its current label: "40"
        // selects 40, while a non-numeric label makes parseInt throw NumberFormatException on the
        // tap.
        holder.itemView.setOnClickListener(v -> mListener.selectChannel(Integer.parseInt(label)));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CellSelectChannelBinding mBinding;

        Holder(CellSelectChannelBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
