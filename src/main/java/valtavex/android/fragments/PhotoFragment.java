/*
 * Shows one photo. Its URL must be set with setPhotoURL before the activity is created; otherwise
 * the empty default is loaded. The image is loaded into the bound view through GlideUtils with a
 * placeholder, and the progress bar is hidden as soon as the load is requested, not when it
 * finishes.
 */
package valtavex.android.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valtavex.android.R;
import valtavex.android.databinding.PhotoFragmentBinding;
import valtavex.android.utils.GlideUtils;

public class PhotoFragment extends BaseFragment {

    PhotoFragmentBinding binding;

    String photoURL = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.photo_fragment, container, false);
        return binding.getRoot();
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GlideUtils.load(getContext(), photoURL, binding.photo, R.drawable.place_holder);
        binding.progressBar.setVisibility(View.GONE);
    }
}
