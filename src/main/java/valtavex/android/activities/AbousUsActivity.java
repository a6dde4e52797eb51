/*
 * Shows a layout inflated through data binding, with its toolbar titled from a string resource and
 * installed as the action bar.
 */
package valtavex.android.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import valtavex.android.R;
import valtavex.android.databinding.ActivityAbousUsBinding;

public class AbousUsActivity extends CTBaseActivity {
    private ActivityAbousUsBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_abous_us);
        mBinding.toolBar.toolbar.setTitle(getString(R.string.about_us_title));
        setSupportActionBar(mBinding.toolBar.toolbar);

        // getSupportActionBar returns the toolbar only because setSupportActionBar ran first; with
        // the two calls reversed this could throw a NullPointerException.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }
}
