/*
 * Shows a list of Channel rows in a RecyclerView and reports taps back to the caller's
 * ItemClickListener. setData replaces the whole backing list and redraws every row.
 * onBindViewHolder fills each row from that list and stores the row's adapter position as the
 * view's tag. One shared click listener reads that tag back to look up the channel, so the tags
 * and the list have to stay in step.
 */
package valtavex.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valtavex.android.R;
import valtavex.android.databinding.RowChannelBinding;
import valtavex.android.interfaces.ItemClickListener;
import valtavex.android.models.Channel;
import valtavex.android.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.Holder> {

    private final ItemClickListener<Channel> mItemClickListener;
    private final LayoutInflater mLayoutInflater;
    private final ArrayList<Channel> mChannelsData = new ArrayList<>();
    /**
     * Shared by all rows. It only works on views whose tag was set to an int in onBindViewHolder,
     * because the cast unboxes that tag.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int position = (int) v.getTag();
            mItemClickListener.onItemClickListener(mChannelsData.get(position), position);
        }
    };

    public ChannelsAdapter(Context context, ItemClickListener<Channel> itemClickListener) {
        super();
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(mLayoutInflater.inflate(R.layout.row_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        Channel channel = mChannelsData.get(position);

        GlideUtils.loadPNG
                (
                        holder.mBinding.channelLogo.getContext()
                        , channel.getIcon()
                        , holder.mBinding.channelLogo
                );

        holder.mBinding.channelName.setText(channel.getName());
        holder.mBinding.channelNumber.setText(channel.getNumber());
        holder.mBinding.channelFormat.setText(channel.getFormat());
        // The position is kept in the tag so the single shared listener can tell which channel was
        // tapped, without one listener object per row.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mOnClickListener);
    }

    public void setData(List<Channel> data) {

        // Clearing before adding makes repeated calls replace the list rather than append to it.
        // notifyDataSetChanged then rebinds every visible row.
        this.mChannelsData.clear();
        this.mChannelsData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mChannelsData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        final RowChannelBinding mBinding;

        Holder(View view) {
            super(view);
            mBinding = RowChannelBinding.bind(view);
        }
    }
}
