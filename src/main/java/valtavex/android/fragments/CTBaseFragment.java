/*
 * Fragment base whose one override passes onViewCreated straight to the superclass.
 */
package valtavex.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class CTBaseFragment extends Fragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
