/*
 * A RecyclerView row for one programme. It shows the title, the formatted start time and a
 * favourite icon tinted red or grey, and forwards taps to the listener's selectProgram. The
 * programme's position travels through the view's tag: setupCell writes it and onClick reads it
 * back together with the stored channel position.
 */
package valtavex.android.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import valtavex.android.databinding.CellProgramBinding;
import valtavex.android.interfaces.CTListCellListener;
import valtavex.android.models.Program;
import valtavex.android.utils.UtilsMethods;

public class CTProgramCell extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CellProgramBinding mBinding;
    private Program program;
    private CTListCellListener cellListener;
    private int channelPosition;
    private Context context;

    public CTProgramCell(View itemView) {
        super(itemView);
        mBinding = CellProgramBinding.bind(itemView);
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer that setupCell stored as the tag.
        int programPosition = (int) v.getTag();

        if (program != null) {
            this.cellListener.selectProgram(this.program, this.channelPosition, programPosition);
        }

    }

    public void setupCell(final Program program, int channelPosition, CTListCellListener cellListener, int programPosition) {
        this.program = program;
        this.channelPosition = channelPosition;
        this.cellListener = cellListener;
        // The position is stored on the view so the shared click handler can recover it without
        // another field.
        itemView.setTag(programPosition);
        mBinding.programTitle.setText(program.getTitle());
        String sdf = UtilsMethods.getDateString(program.getStartDate());
        mBinding.programStartTime.setText(sdf);
        // Both branches set a filter because recycled holders would otherwise keep the previous
        // programme's tint.
        if (program.isFavourite()) {
            mBinding.favoriteIc.setColorFilter(Color.RED);
        } else {
            mBinding.favoriteIc.setColorFilter(Color.GRAY);
        }
    }
}
