/*
 * Lists every program marked as favourite across all channels and opens CTDetailActivity for a
 * tapped program. The adapter is built once in onCreate, and a live Realm query pushes detached
 * copies of the favourites into it through a change listener whenever they change. onDestroy
 * removes that listener.
 */
package valtavex.android.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import valtavex.android.R;
import valtavex.android.adapters.ProgramsAdapter;
import valtavex.android.app.CTApplication;
import valtavex.android.databinding.ActivityFavoritesBinding;
import valtavex.android.models.Channel;
import valtavex.android.models.Program;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class CTFavoriteActivity extends BaseActivity {

    private Realm mRealm;
    private ProgramsAdapter mAdapter;
    private ActivityFavoritesBinding mBinding;
    private RealmResults<Program> mFavourites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_favorites);
        // The click handler reads mRealm only when tapped, which is after onCreate has assigned it
        // a few lines below.
        mAdapter = new ProgramsAdapter(this, (program, position) -> {
            String channelId = program.getChannelId();
            Channel channel = mRealm.where(Channel.class).equalTo("id", channelId).findFirst();

            if (channel == null) {
                return;
            }

            Bundle bundle = new Bundle();
            // Passes the three extras CTDetailActivity reads; a program whose channel row is
            // missing cannot be opened.
            bundle.putString("_key_cable_tuner_channel_url_", channel.getNonNullUrl());
            bundle.putString("_key_cable_tuner_channel_id_", channel.getId());
            bundle.putString("_key_cable_tuner_program_id_", program.getId());
            Intent intent = new Intent(CTFavoriteActivity.this, CTDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        mRealm = ((CTApplication) getApplicationContext()).getRealm();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);
        updateUi();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void updateUi() {

        // This query is not filtered by channel, unlike the favourites query on the detail screen.
        mFavourites = mRealm.where(Program.class).equalTo("favourite", true).findAllAsync();
        mFavourites.addChangeListener(results -> {
            // Non-empty results are copied out of Realm before being handed to the adapter.
            if (results.size() > 0) {
                mBinding.noData.setVisibility(View.GONE);
                List<Program> favouritePrograms = mRealm.copyFromRealm(results);
                mAdapter.setData(favouritePrograms);
            } else {
                // With no favourites, the empty live results go to the adapter, the empty-state
                // view is shown, and a toast appears on every empty delivery.
                mAdapter.setData(results);
                mBinding.noData.setVisibility(View.VISIBLE);
                Toast.makeText(this, getString(R.string.ctfavorite_activity_watch), Toast.LENGTH_SHORT).show();
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops results from reaching the views after the activity is
        // destroyed.
        mFavourites.removeAllChangeListeners();
    }
}
