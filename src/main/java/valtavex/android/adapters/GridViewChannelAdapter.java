/*
 * Backs a grid of program titles and opens the detail screen for a program's channel when a cell
 * is tapped. The program list is copied at construction. The Realm instance comes from the
 * application object, so the context's application context must be a CTApplication. A click looks
 * up the channel by the program's channel id and starts CTDetailActivity with the channel URL,
 * channel id and program id as extras.
 */
package valtavex.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import valtavex.android.R;
import valtavex.android.activities.CTDetailActivity;
import valtavex.android.app.CTApplication;
import valtavex.android.models.Channel;
import valtavex.android.models.Program;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class GridViewChannelAdapter extends BaseAdapter {

    private final Realm mRealm;
    private List<Program> programs = new ArrayList<>();
    private Context mContext;


    public GridViewChannelAdapter(Context context, List<Program> programs) {

        this.programs = new ArrayList<>();
        this.programs.addAll(programs);
        this.mContext = context;

        CTApplication application = (CTApplication) context.getApplicationContext();
        this.mRealm = application.getRealm();
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id. The list is fixed after construction, so an id keeps
        // matching the same program.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        // A view is inflated only when no recycled view is offered. A reused view still gets its
        // text and click listener replaced below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_grid, parent, false);
        }

        // The program is captured as final for this cell's new listener, which replaces any
        // listener the reused view carried.
        final Program program = programs.get(i);
        TextView textView = convertView.findViewById(R.id.channel_name);

        textView.setText(program.getTitle());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String channelId = program.getChannelId();
                Channel channel = mRealm.where
                        (
                                Channel.class
                        ).equalTo("id", channelId).findFirst();

                // If no channel matches the id, the tap does nothing.
                if (channel != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("_key_cable_tuner_channel_url_", channel.getNonNullUrl());
                    bundle.putString("_key_cable_tuner_channel_id_", channel.getId());
                    bundle.putString("_key_cable_tuner_program_id_", program.getId());
                    Intent intent = new Intent(mContext, CTDetailActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }
}
