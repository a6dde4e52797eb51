/*
 * Shows the terms and conditions page, given as the "url" extra, in a web view.
 */
package valtavex.android.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import valtavex.android.R;
import valtavex.android.databinding.ActivityTermsConditionsBinding;

public class TermsConditionsActivity extends CTBaseActivity {
    /**
     * Loaded when the intent carries no url extra.
     */
    private static final String DEFAULT_URL = "https://google.com/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTermsConditionsBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_terms_conditions);
        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String url = getIntent().getStringExtra("url");
        // Only a null extra falls back to DEFAULT_URL; any other value is loaded as given.
        binding.webView.loadUrl(url == null ? DEFAULT_URL : url);
    }
}
