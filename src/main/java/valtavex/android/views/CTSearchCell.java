/*
 * A search-result row that shows a programme's title, description and channel id. A tap looks the
 * channel up by id in the application's Realm and starts VideoPlayerActivity with the channel's
 * URL.
 */
package valtavex.android.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import valtavex.android.activities.VideoPlayerActivity;
import valtavex.android.app.CTApplication;
import valtavex.android.databinding.CellSearchBinding;
import valtavex.android.models.Channel;
import valtavex.android.models.Program;

import io.realm.Realm;

public class CTSearchCell extends RecyclerView.ViewHolder {
    CellSearchBinding mBinding;
    private Program program;
    private Realm mRealm;


    public CTSearchCell(View itemView) {
        super(itemView);
        mBinding = CellSearchBinding.bind(itemView);
        // The Realm is fetched once per holder and reused for every tap.
        mRealm = ((CTApplication) itemView.getContext().getApplicationContext()).getRealm();
        itemView.setOnClickListener(view -> {
            String channelID = program.getChannelId();
            // When no channel has this id, findFirst yields null and the tap does nothing.
            Channel mChannel = mRealm.where(Channel.class).equalTo("id", channelID).findFirst();
            if (mChannel != null) {
                Bundle bundle = new Bundle();
                bundle.putString("_key_cable_tuner_channel_url_", mChannel.getNonNullUrl());
                bundle.putString("_key_cable_tuner_channel_id_", mChannel.getId());
                bundle.putString("_key_cable_tuner_program_id_", program.getId());
                Intent intent = new Intent(view.getContext(), VideoPlayerActivity.class);
                // The intent carries only the channel_url extra and the action string.
                intent.putExtra("channel_url", mChannel.getNonNullUrl());
                intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                view.getContext().startActivity(intent);
            }
        });
    }


    /**
     * The click listener is created once in the constructor and reads this field, so a recycled
     * holder always acts on the programme bound most recently.
     */
    public void setupCell(Program program) {
        mBinding.programNameSearch.setText(program.getTitle());
        mBinding.programDetailSearch.setText(program.getDescription());
        mBinding.programChannelName.setText(program.getChannelId());
        this.program = program;
    }
}
