/*
 * Lists EpgData entries as program rows and lets the user toggle a program's favourite flag in
 * place. Each bound row stores its position as a tag on both the row and its heart icon. Two
 * shared listeners read that tag back: one forwards row taps to the caller, the other flips the
 * favourite flag and writes it to Realm. The list is copied once in the constructor and no method
 * replaces it, so the stored positions keep pointing at the same entries.
 */
package valtavex.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valtavex.android.R;
import valtavex.android.databinding.RowProgramBinding;
import valtavex.android.interfaces.ItemClickListener;
import valtavex.android.models.EpgData;
import valtavex.android.models.Program;
import valtavex.android.utils.UtilsMethods;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class EpgsRecyclerViewAdapter extends RecyclerView.Adapter<EpgsRecyclerViewAdapter.Holder> {

    private final LayoutInflater mLayoutInflater;
    private final List<EpgData> mData = new ArrayList<>();
    private final ItemClickListener<EpgData> mListener;
    private Context context;
    private final Realm mRealm;
    /**
     * The new value is computed once on the UI thread, before the async transaction, so the
     * in-memory program and the stored one receive the same value. The stored Program is looked up
     * by id inside the transaction. Once the transaction commits, the success callback redraws
     * just that row, which repaints the heart red or gray.
     */
    private final View.OnClickListener mFavOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int position = (int) v.getTag();
            final EpgData epgData = mData.get(position);
            final boolean fav = !epgData.mProgram.isFavourite();
            mRealm.executeTransactionAsync
                    (
                            r -> {
                                epgData.mProgram.setFavourite(fav);
                                Program program = r.where(Program.class).equalTo("id", epgData.mProgram.getId()).findFirst();
                                program.setFavourite(fav);
                            }
                            , () -> notifyItemChanged(position)
                    );
        }
    };

    private final View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            EpgData epgData = mData.get(position);
            mListener.onItemClickListener(epgData, position);
        }
    };

    public EpgsRecyclerViewAdapter(Context context, List<EpgData> data, Realm realm, ItemClickListener<EpgData> listener) {

        super();
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mRealm = realm;
        this.context = context;
        this.mListener = listener;
        this.mData.addAll(data);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(mLayoutInflater.inflate(R.layout.row_program, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        EpgData data = mData.get(position);
        Context context = holder.mBinging.layout.getContext();
        // Entries without a program show placeholder text and hide the time and the heart. They
        // still get tags and listeners below, so a row tap reaches the caller even when the
        // program is null.
        if (data.mProgram == null) {

            holder.mBinging.programTitle.setText(context.getString(R.string.no_epg));
            holder.mBinging.programStartTime.setVisibility(View.GONE);
            holder.mBinging.favoriteIc.setVisibility(View.GONE);
            holder.mBinging.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else {

            // Entries flagged isPrevious get the primary colour. Every other entry, including the
            // no-program case above, gets black.
            if (data.isPrevious) {
                holder.mBinging.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                holder.mBinging.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlack));
            }

            holder.mBinging.programTitle.setText(data.mProgram.getTitle());
            holder.mBinging.programStartTime.setVisibility(View.VISIBLE);
            holder.mBinging.favoriteIc.setVisibility(View.VISIBLE);
            // The range is built as the formatted start, a dash, then the formatted end.
            String time = UtilsMethods.getDateString(data.mProgram.getStartDate())
                    + "-" + UtilsMethods.getEndDateString(data.mProgram.getEndDate());
            holder.mBinging.programStartTime.setText(time);
            if (data.mProgram.isFavourite()) {
                holder.mBinging.favoriteIc.setColorFilter(Color.RED);
            } else {
                holder.mBinging.favoriteIc.setColorFilter(Color.GRAY);
            }
        }

        // Tags are set again on every bind because a recycled view keeps the tag from the row it
        // showed before.
        holder.mBinging.favoriteIc.setTag(position);
        holder.mBinging.favoriteIc.setOnClickListener(mFavOnClick);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mViewClickListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        private final RowProgramBinding mBinging;

        Holder(View view) {
            super(view);
            mBinging = RowProgramBinding.bind(view);
        }
    }
}
