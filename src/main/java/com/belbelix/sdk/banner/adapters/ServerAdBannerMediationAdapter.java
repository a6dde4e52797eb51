/*
 * Adds the banner specifics to the generic server-ad flow. It holds the activity and container
 * that the base class doesn't hold. When the ShowAdCommand arrives, it builds a
 * BelbelixBannerAdapter from its HTML and callbacks. The inner banner gets this adapter's own
 * mediation listener, so its start, load, show, click and close reports go straight to the banner
 * ad.
 */
package com.belbelix.sdk.banner.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationListener;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.network.GetAdLoadable;

/**
 * A banner the ad server sends on request (getAd), shown by the SDK's own banner adapter
 */
public class ServerAdBannerMediationAdapter
        extends ServerAdMediationAdapter<BannerMediationListener, BelbelixBannerAdapter>
        implements BannerMediationAdapter {

    @NonNull
    private final Activity activity;
    @NonNull
    private final ViewGroup containerView;

    public ServerAdBannerMediationAdapter(@NonNull Activity activity,
                                          @NonNull ViewGroup containerView,
                                          @NonNull GetServerAdCommand command,
                                          @NonNull GetAdLoadable getAdLoadable,
                                          @NonNull BannerMediationListener mediationListener) {
        super(activity, command, getAdLoadable, mediationListener);
        this.activity = activity;
        this.containerView = containerView;
    }

    @Override
    protected BelbelixBannerAdapter initBelbelixAdapter(@NonNull ShowAdCommand showAdCommand) {
        // This never throws; a null or empty HTML shows up as onFailedToLoad when the inner
        // adapter's loadAd runs.
        return new BelbelixBannerAdapter(activity, containerView, showAdCommand.getHtml(),
                showAdCommand.getCallbacks(), mediationListener);
    }

    @Override
    public void registerImpression() {
        // Before the server's answer arrives, or when no inner adapter was built, the impression
        // is dropped.
        if (adapter != null) {
            adapter.registerImpression();
        }
    }
}
