/*
 * The programmes of one channel in a row of the older channel guide.
 */
package valtavex.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import valtavex.android.R;
import valtavex.android.interfaces.CTListCellListener;
import valtavex.android.models.Program;
import valtavex.android.views.CTProgramCell;

import java.util.List;

/**
 * Binds one programme per cell from the list passed in, giving each cell the programme, the row
 * index of its channel, the cell listener and the programme's own index within the row.
 */
public class CTPrgramgListAdapter extends RecyclerView.Adapter<CTProgramCell> {
    private final LayoutInflater mInflater;
    /**
     * Held as given rather than copied, and the adapter sends no change notifications, so edits to
     * this list are not announced to the RecyclerView.
     */
    private final List<Program> mPrograms;
    private final int mChannelPosition;
    private final CTListCellListener mCellListener;
    private final int mDateOfWeek;

    public CTPrgramgListAdapter(Context context, List<Program> programs, int channelPosition, CTListCellListener cellListener, int dateOfWeek) {
        // Built once from the context and reused for every cell.
        this.mInflater = LayoutInflater.from(context);
        this.mPrograms = programs;
        this.mChannelPosition = channelPosition;
        this.mCellListener = cellListener;
        this.mDateOfWeek = dateOfWeek;
    }

    @NonNull
    @Override
    public CTProgramCell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CTProgramCell(mInflater.inflate(R.layout.cell_program, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CTProgramCell holder, int position) {
        holder.setupCell(mPrograms.get(position), mChannelPosition, mCellListener, position);
    }

    @Override
    public int getItemCount() {
        return mPrograms.size();
    }
}
