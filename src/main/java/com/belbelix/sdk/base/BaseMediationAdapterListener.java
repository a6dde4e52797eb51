package com.belbelix.sdk.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latent;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationListener;
import com.belbelix.sdk.network.BaseApiRequest;
import com.belbelix.sdk.network.ClickApiRequest;
import com.belbelix.sdk.network.ExternalReportApiRequest;
import com.belbelix.sdk.network.ImpressionApiRequest;
import com.belbelix.sdk.network.Request;
import com.belbelix.sdk.network.TrackingUrlsRequest;

import java.util.List;

/**
 * Hears the adapter of one mediation command: a load that ended moves the ad on; the ad's
 * impression (once) and clicks are reported to the ad server and fire the ad's tracking URLs;
 * a mediated network's load is reported with its status. Events of an adapter the ad no longer
 * holds are ignored.
 *
 * @param <A> the kind of mediation adapter
 * @param <B> the ad
 */
public abstract class BaseMediationAdapterListener<A extends MediationAdapter, B extends BaseAd<A>>
        implements MediationListener {

    @NonNull
    protected final B ad;

    @NonNull
    protected final MediationCommand mediationCommand;

    private boolean impressionReported;

    protected BaseMediationAdapterListener(@NonNull B ad, @NonNull MediationCommand command) {
        this.ad = ad;
        this.mediationCommand = command;
    }

    protected boolean isUnknownMediationCommand(@NonNull MediationCommand command) {
        return ad.isUnknown(command);
    }

    @Override
    public void onStartLoad() {
        Logger.debug("Loading ad ID: " + ad.adUnitId + " from " + mediationCommand.getAdNetworkId());
    }

    @Override
    public final void onBannerLoaded() {
        if (!ad.isLoading(mediationCommand)) {
            return;
        }
        onBannerLoaded(mediationCommand);
    }

    protected void onBannerLoaded(@NonNull MediationCommand command) {
        impressionReported = false;
        reportClientAd(AdapterStatus.SUCCESS);
        ad.onAdapterLoaded(command);
    }

    @Override
    public void onFailedToLoad(@NonNull AdapterStatus status) {
        if (!ad.isLoading(mediationCommand)) {
            return;
        }
        Logger.info("Ad ID: " + ad.adUnitId + " not loaded from " + mediationCommand.getAdNetworkId());
        reportClientAd(status);
        ad.onAdapterFailed();
    }

    @Override
    public void onBannerShow(@Nullable List<String> impressionUrls) {
        if (isUnknownMediationCommand(mediationCommand) || impressionReported) {
            return;
        }
        impressionReported = true;
        final ImpressionApiRequest request = new ImpressionApiRequest()
                .withLatency(ad.adapter instanceof Latent ? ((Latent) ad.adapter).getLatency() : null);
        post(fill(request), impressionUrls);
        ad.notifyOnAdOpened();
    }

    @Override
    public void onBannerClicked(@Nullable List<String> clickUrls, @Nullable List<String> impressionUrls) {
        if (isUnknownMediationCommand(mediationCommand)) {
            return;
        }
        onBannerShow(impressionUrls);
        post(fill(new ClickApiRequest()), clickUrls);
        ad.onClicked();
    }

    @Override
    public void onBannerClose() {
        if (isUnknownMediationCommand(mediationCommand)) {
            return;
        }
        ad.notifyOnAdClosed();
    }

    /**
     * Tells the server how a mediated network's load ended
     */
    private void reportClientAd(@NonNull AdapterStatus status) {
        if (!(mediationCommand instanceof GetClientAdCommand)) {
            return;
        }
        final ExternalReportApiRequest request = new ExternalReportApiRequest()
                .withStatus(status)
                .withLatency(ad.newAdapter instanceof Latent ? ((Latent) ad.newAdapter).getLatency() : null);
        post(fill(request), null);
    }

    @NonNull
    private <R extends BaseApiRequest<R, ?>> R fill(@NonNull R request) {
        return request.withAdUnitId(ad.adUnitId)
                .withAvailableAdapters(ad.availableAdapters)
                .withBannerType(ad.adType)
                .withAdNetworkId(mediationCommand.getAdNetworkId())
                .withMediationToken(mediationCommand.getMediationToken());
    }

    private void post(@NonNull Request request, @Nullable List<String> trackingUrls) {
        final Context appContext = ad.context.getApplicationContext();
        request.post(appContext);
        if (trackingUrls != null && !trackingUrls.isEmpty()) {
            new TrackingUrlsRequest(trackingUrls).post(appContext);
        }
    }
}
