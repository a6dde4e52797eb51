/*
 * Shows the activity_dvr layout with an up arrow that CTBaseActivity turns into back navigation.
 */
package valtavex.android.activities;

import android.os.Bundle;
import android.view.Menu;

import valtavex.android.R;

public class CTDVRActivity extends CTBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvr);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no inflated items shows the action bar without menu entries.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

}
