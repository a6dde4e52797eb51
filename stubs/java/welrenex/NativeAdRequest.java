// Stand-in for the WelreNex engine's native ad request: one placement's load and presentation.
// The stand-in engine fills it from its belbelix module (the belbelix SDK's native-assets ad whose
// ad unit id is the placement id); its other networks (InMobi, AppLovin, Appnext, AdMob) have no
// fill here, so when belbelix fails the request fails. Presenting inflates the binder's layout in
// the presenting activity (or takes the binder's inflated view) and has the ad's impression
// recorded when that view is visible. The app is called back on the main looper.
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welrenex.android.context.module.belbelix.BelbeLixSession;
import com.welrenex.android.nativeads.BaseWelreNexNativeViewBinder;
import com.welrenex.android.nativeads.InflatedWelreNexNativeViewBinder;
import com.welrenex.postitial.loader.LoadedAd;

import java.util.HashMap;

public class NativeAdRequest {
    public volatile AdContractHolder contractHolder;

    private final Context context;
    private final String placementId;
    private final AdEventsListenerAdapter listener;
    private final Runnable onImpression;
    private BaseWelreNexNativeViewBinder binder;
    private BelbeLixSession session;
    private View view;
    private boolean verifiedPreload;
    private boolean canceled;

    public NativeAdRequest(EngineContext engineContext, Context context, String placementId,
                           AdEventsListenerAdapter listener, HashMap<String, String> params,
                           BaseWelreNexNativeViewBinder binder, Runnable onImpression) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
        this.binder = binder;
        this.onImpression = onImpression;
    }

    public AdContractHolder getContractHolder() {
        return contractHolder;
    }

    public View getView() {
        return view;
    }

    public void setBinder(BaseWelreNexNativeViewBinder binder) {
        this.binder = binder;
    }

    /** Whether the app checks the preloaded ad (verifyPreloadedAd) before it is told it loaded. */
    public void setVerifiedPreload(boolean verifiedPreload) {
        this.verifiedPreload = verifiedPreload;
    }

    /** Drops a preloaded ad that can no longer be shown; called off the main thread. */
    public void verifyPreloadedAd() {
        if (verifiedPreload && !session.isReady()) {
            contractHolder = null;
        }
    }

    public void load() {
        session = new BelbeLixSession(this);
        session.load(context, placementId);
    }

    public void onLoaded(RefreshedAd ad) {
        if (!canceled) {
            contractHolder = new AdContractHolder(new LoadedAd(ad));
            listener.adLoaded();
        }
    }

    public void onFailed() {
        if (!canceled) {
            listener.adFailedToLoad();
        }
    }

    public void onImpression() {
        if (!canceled) {
            onImpression.run();
            listener.adImpression();
        }
    }

    public boolean isLoaded() {
        return !canceled && contractHolder != null;
    }

    public void present() {
        if (!isLoaded()) {
            return;
        }
        if (binder instanceof InflatedWelreNexNativeViewBinder) {
            view = ((InflatedWelreNexNativeViewBinder) binder).getLayout();
        } else {
            Activity activity = PresentingActivityBridge.getActivity();
            view = LayoutInflater.from(activity != null ? activity : context).inflate(binder.getLayoutId(), null);
        }
        session.present(view);
    }

    public void cancel() {
        canceled = true;
        contractHolder = null;
        if (session != null) {
            session.destroy();
        }
    }
}
