/*
 * Serves a pager from a prepared list of fragments. It hands back the stored instance for a
 * position instead of building one, and takes its page count from that list.
 */
package valtavex.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class WalkthroughAdapter extends FragmentStatePagerAdapter {

    List<Fragment> mDataset;


    public WalkthroughAdapter(FragmentManager fm, List<Fragment> dataset) {

        super(fm);
        this.mDataset = dataset;
    }

    @Override
    public Fragment getItem(int position) {

        return mDataset.get(position);

    }

    @Override
    public int getCount() {

        return mDataset.size();
    }


}
