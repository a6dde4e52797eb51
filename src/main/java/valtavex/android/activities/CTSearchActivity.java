/*
 * Searches the local Realm database as the user types into a SearchView placed in the action bar.
 * Each text change removes the listeners of the previous queries, then runs an asynchronous
 * case-insensitive match on channel names. Only after that result loads does it run a second query
 * on program titles. Matching channels are wrapped as synthetic Program rows and placed ahead of
 * the matching programs, and that combined list is handed to the adapter.
 */
package valtavex.android.activities;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import valtavex.android.R;
import valtavex.android.adapters.CTSearchAdapter;
import valtavex.android.app.CTApplication;
import valtavex.android.databinding.ActivitySearchBinding;
import valtavex.android.models.Channel;
import valtavex.android.models.Program;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

public class CTSearchActivity extends CTBaseActivity{
    /**
     * Data-binding holder for the layout; used to toggle the "no data found" view.
     */
    ActivitySearchBinding mBinding;

    private  Realm mRealm;
    private CTSearchAdapter adapter;
    private RecyclerView searchList;
    /**
     * Latest channel query; kept so the next keystroke can detach its listeners.
     */
    private RealmResults<Channel> mChannelResults;
    /**
     * Latest program query, created inside the channel listener; cleared of listeners for the same
     * reason.
     */
    private RealmResults<Program> mProgramResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_search);
        // The application's Realm instance; every query and copyFromRealm in this activity runs on
        // it.
        mRealm = ((CTApplication) getApplication()).getRealm();
        searchList = findViewById(R.id.search_list);
        adapter = new CTSearchAdapter(this);
        searchList.setLayoutManager(new LinearLayoutManager(this));
        searchList.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Put a search view into the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final ActionBar aActionBar = getSupportActionBar();
        // Built in code and installed as the action bar's custom view instead of being inflated
        // from a menu resource.
        final SearchView searchView = new SearchView(this);
        aActionBar.setCustomView(searchView);
        aActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        aActionBar.setDisplayHomeAsUpEnabled(true);

        searchView.setFocusable(true);
        // Not iconified means the field starts expanded and ready for input.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        final EditText inputSrch = searchView.findViewById(R.id.search_src_text);
        inputSrch.setHint(getString(R.string.search_box_hint));
        inputSrch.setTextColor(Color.WHITE);
        inputSrch.setHintTextColor(Color.parseColor("#80FFFFFF"));

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(Color.WHITE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onQueryTextChange with an empty keyword, which clears
                // the list.
                inputSrch.setText("");
            }
        });

        searchView.requestFocus();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                    // Returning false leaves submit handling to the SearchView; results already
                    // update on each change.
                    return false;
            }

            @Override
            public boolean onQueryTextChange(String keyword) {
                // Results of an earlier keyword must not replace the current ones
                if (mChannelResults != null) mChannelResults.removeAllChangeListeners();
                if (mProgramResults != null) mProgramResults.removeAllChangeListeners();
                // An empty keyword clears the list and shows "no data found" without querying.
                if (TextUtils.isEmpty(keyword)){
                    adapter.clearData();
                    mBinding.noDataFound.setVisibility(View.VISIBLE);
                    return true;
                }

                // findAllAsync returns at once; the listener below runs when the query has loaded.
                final RealmResults<Channel> channelResults = mChannelResults =
                        mRealm.where(Channel.class).contains("name",keyword,Case.INSENSITIVE).findAllAsync();

                channelResults.addChangeListener((RealmChangeListener<RealmResults<Channel>>) loadedChannels -> {
                    // A result that is unmanaged or no longer valid is skipped.
                    if(!loadedChannels.isManaged() || !loadedChannels.isValid())
                        return;

                    // copyFromRealm gives detached objects in an ordinary list, which the
                    // insertions below need.
                    List<Channel> lsChannel = mRealm.copyFromRealm(loadedChannels);

                    // The program query is started only after channels load, so both lists are
                    // ready when the adapter is filled.
                    final RealmResults<Program> programResults = mProgramResults = mRealm.where(Program.class).contains("title", keyword, Case.INSENSITIVE).findAllAsync();

                    programResults.addChangeListener(loadedPrograms -> {
                        if(!loadedPrograms.isManaged() || !loadedPrograms.isValid())
                            return;

                        List<Program> lsProgram = mRealm.copyFromRealm(loadedPrograms);

                        // Matching channels are listed before matching programs
                        int len = lsChannel.size();
                        // Each channel is inserted at index 0, so the order reverses. With
                        // channels A and B and program P, the list becomes B, A, P.
                        for (int i = 0; i < len; i++) {
                            Channel channel = channelResults.get(i);
                            Program program = new Program();
                            program.setChannelId(channel.getId());
                            program.setTitle(channel.getName());
                            program.setDescription(channel.getCategory());
                            lsProgram.add(0,program);
                        }

                        // The "no data found" view shows only when neither query matched anything.
                        if(lsProgram.size()>0)
                            mBinding.noDataFound.setVisibility(View.GONE);
                        else {
                            mBinding.noDataFound.setVisibility(View.VISIBLE);
                        }

                        adapter.setData(lsProgram);
                    });

                });
                // Returning false leaves the change to the SearchView's default handling; results
                // arrive later through the listeners.
                return false;
            }

        });


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logs the selected item's id, then falls through to the default handling.
        Log.d("current item index",""+item.getItemId());
        return super.onOptionsItemSelected(item);
    }

}
