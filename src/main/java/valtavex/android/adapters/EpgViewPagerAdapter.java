/*
 * Feeds a pager with one EPGPagerFragment per Page. The given pages are copied into this adapter's
 * own list at construction, so later changes to the caller's list do not change the page count.
 * Each fragment receives its Page as a Parcelable argument under one fixed key.
 */
package valtavex.android.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import valtavex.android.fragments.EPGPagerFragment;
import valtavex.android.models.Page;

import java.util.ArrayList;
import java.util.List;

public class EpgViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Page> mPages = new ArrayList<>();

    public EpgViewPagerAdapter(FragmentActivity activity, List<Page> pages) {

        super(activity.getSupportFragmentManager());
        mPages.addAll(pages);
    }

    public EpgViewPagerAdapter(FragmentManager fm, List<Page> pages) {

        super(fm);
        mPages.addAll(pages);
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is built on every call and nothing is cached here. The Page reaches the
        // fragment only through the argument bundle.
        EPGPagerFragment fragment = new EPGPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("_key_cable_tuner_data_", mPages.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    public Page getPageAt(int position) {
        return mPages.get(position);
    }
}
