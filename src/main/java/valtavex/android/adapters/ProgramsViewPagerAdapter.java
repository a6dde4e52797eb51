/*
 * Gives a pager one ProgramFragment per Program and copies the program list at construction. Each
 * program is passed to its fragment as a Parcelable argument under the "_program_" key. The
 * fragment manager is taken from the CTMainActivity passed in.
 */
package valtavex.android.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import valtavex.android.activities.CTMainActivity;
import valtavex.android.fragments.ProgramFragment;
import valtavex.android.models.Program;

import java.util.ArrayList;
import java.util.List;

public class ProgramsViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Program> mData = new ArrayList<>();

    public ProgramsViewPagerAdapter(CTMainActivity activity, List<Program> programs) {

        super(activity.getSupportFragmentManager());
        mData.addAll(programs);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new ProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("_program_", mData.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mData.size();
    }
}
