/*
 * A RecyclerView row for one channel. It shows the logo, name, number and format, plus a
 * horizontal list of the channel's programmes scrolled toward the one in progress or next. Tapping
 * the row passes the bound channel to the listener's selectCell.
 */
package valtavex.android.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import valtavex.android.activities.CTMainActivity;
import valtavex.android.adapters.CTPrgramgListAdapter;
import valtavex.android.app.CTApplication;
import valtavex.android.databinding.CellListBinding;
import valtavex.android.interfaces.CTListCellListener;
import valtavex.android.models.Channel;
import valtavex.android.models.Program;
import valtavex.android.utils.GlideUtils;

import io.realm.Realm;

import java.util.Date;
import java.util.List;

public class CTListCell extends RecyclerView.ViewHolder {
    CellListBinding mBinding;
    private CTPrgramgListAdapter adapter;
    private Channel mChannel;
    private CTListCellListener cellListener;


    public CTListCell(View itemView) {
        super(itemView);
        mBinding = CellListBinding.bind(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mChannel stays null until setupCell runs, so taps on a row that has never been
                // bound are ignored.
                if (mChannel != null) {
                    cellListener.selectCell(mChannel);
                }
            }
        });
    }

    public void setupCell(final CTMainActivity context, final Channel channel, int channelPosition, final CTListCellListener cellListener, final Date dateNow, final long intervalMillis, final int dateOfWeek) {
        this.mChannel = channel;
        Realm realm = ((CTApplication) mBinding.channelLogo.getContext().getApplicationContext()).getRealm();
        GlideUtils.loadPNG(mBinding.channelLogo.getContext(), channel.getIcon(), mBinding.channelLogo);
        mBinding.channelName.setText(channel.getName());
        mBinding.channelNumber.setText(channel.getNumber());
        mBinding.channelFormat.setText(channel.getFormat());

        this.cellListener = cellListener;
        List<Program> programs;
        // A Realm-managed list is copied into unmanaged objects, so the adapter gets plain objects
        // rather than live Realm ones.
        if (channel.getPrograms().isManaged()) {
            programs = realm.copyFromRealm(channel.getPrograms());
        } else {
            programs = channel.getPrograms();
        }


        if (programs.size() > 0) {
            adapter = new CTPrgramgListAdapter(itemView.getContext(), programs, channelPosition, cellListener, dateOfWeek);
            // reverseLayout is true, so items are laid out starting from the end of the horizontal
            // list.
            LinearLayoutManager manager = new LinearLayoutManager(mBinding.programList.getContext(), LinearLayoutManager.HORIZONTAL, true);
            mBinding.programList.setLayoutManager(manager);
            mBinding.programList.setAdapter(adapter);
            // search from the end for the first program that has not yet ended
            int indexCurrentProgram = -1;
            // Picks the highest index whose programme starts or ends after dateNow. For example,
            // with dateNow at 11:30, an entry at index 2 ending 10:00 fails and an entry at index
            // 1 ending 12:00 is chosen. Index 0 is never examined.
            for (int i = programs.size() - 1; i > 0; i--) {
                Program currentProgram = programs.get(i);
                boolean isUpcomingProgram = currentProgram.getStartDate().getTime() > dateNow.getTime();
                boolean isCurrentProgram = currentProgram.getEndDate().getTime() > dateNow.getTime();
                if (isUpcomingProgram || isCurrentProgram) {
                    indexCurrentProgram = i;
                    break;
                }
            }

            // A result of 0 or -1 leaves the list at its default position.
            if (indexCurrentProgram > 0) {
                mBinding.programList.scrollToPosition(indexCurrentProgram);
            }
        }
    }

}
