/*
 * Shows one page of programme guide entries and, on a tap, checks DRM status before opening the
 * playback details. The view is bound only when the arguments carry a Page, and the list adapter
 * gets the page's data, the shared Realm and a click listener. A tap on an entry with a programme
 * shows the loading dialog and calls CommonUtils.validateDrm. The callback then either routes to
 * the deactivation screen or starts CTDetailActivity with the channel and programme ids.
 */
package valtavex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import valtavex.android.R;
import valtavex.android.activities.AccountDeactivatedActivity;
import valtavex.android.activities.CTDetailActivity;
import valtavex.android.adapters.EpgsRecyclerViewAdapter;
import valtavex.android.communication.RetrofitError;
import valtavex.android.communication.responses.DRM;
import valtavex.android.databinding.FragmentViewPagerBinding;
import valtavex.android.interfaces.ItemClickListener;
import valtavex.android.models.EpgData;
import valtavex.android.models.Page;
import valtavex.android.utils.CommonUtils;

public class EPGPagerFragment extends BaseFragment {
    /**
     * Kept in a field so the adapter built in onViewCreated reports taps back to
     * checkAndPlayVideo.
     */
    private ItemClickListener<EpgData> mItemClickListener = new ItemClickListener<EpgData>() {
        @Override
        public void onItemClickListener(EpgData data, int position) {
            checkAndPlayVideo(data);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_pager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments or a Page, the inflated layout stays empty and no adapter is set.
        if (args == null) {
            return;
        }

        Page page = args.getParcelable("_key_cable_tuner_data_");
        if (page == null) {
            return;
        }

        FragmentViewPagerBinding binding = FragmentViewPagerBinding.bind(view);
        // Vertical scrolling is turned off on the list's layout manager, so the list itself does
        // not scroll.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.recyclerView.setAdapter(new EpgsRecyclerViewAdapter(requireContext(), page.mData, mRealm, mItemClickListener));
    }

    private void checkAndPlayVideo(EpgData epg) {
        // Entries without a programme are ignored, so no dialog appears and no DRM check runs.
        if (epg.mProgram == null)
            return;

        validateAccount(epg);
    }

    public void validateAccount(EpgData epgData) {
        // The dialog opened here is hidden in either callback, but only when the activity is still
        // present and not finishing.
        showDialog();
        CommonUtils.validateDrm(getActivity(), new CommonUtils.ValidationListener() {

            @Override
            public void onSuccess(DRM drm) {
                // The fragment may have been detached while the check was running
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                hideDialog();
                // A blacklisted device goes to the deactivation screen with the fixed code 409,
                // unlike onFail, which passes the status from the error.
                if (drm.isBlacklisted()) {
                    Toast.makeText(getActivity(), getString(R.string.device_deactivated_contact_service_provider), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), AccountDeactivatedActivity.class);
                    intent.putExtra("_key_cable_tuner_error_code_", 409);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    // Carries the channel URL, channel id and programme id as extras for
                    // CTDetailActivity, and epgData.channel is dereferenced here, so it must be
                    // non-null.
                    bundle.putString("_key_cable_tuner_channel_url_", epgData.channel.getNonNullUrl());
                    bundle.putString("_key_cable_tuner_channel_id_", epgData.channel.getId());
                    bundle.putString("_key_cable_tuner_program_id_", epgData.mProgram.getId());
                    Intent intent = new Intent(requireContext(), CTDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(RetrofitError error, boolean deactivated) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                hideDialog();
                // Both branches show the error message, and only a deactivated account also opens
                // the deactivation screen, with error.status as its code.
                if (deactivated) {
                    Toast.makeText(getActivity(), error.message, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), AccountDeactivatedActivity.class);
                    intent.putExtra("_key_cable_tuner_error_code_", error.status);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), error.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
