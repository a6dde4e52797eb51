/*
 * Wraps one native ad request through its life. A constructor builds an EngineContext, a relaying
 * listener and a NativeAdRequest. loadAd or loadVerifiedPreloadedAd hands the request to the
 * AdEngine once, and renderAd or renderVerifiedPreloadedAd presents it only if the engine reports
 * it loaded. getAdView takes the loaded contract out of the request, and buildAssets maps the
 * network ad it wraps (Belbelix session, InMobi, AppLovin, Appnext, or a generic property map)
 * into NativeAdAssets with click and privacy actions, while collecting impression trackers that
 * fireImpressions runs later. attach/detach and onAttached/onDetached set or clear the Activity in
 * the module bridges, each inside its own try so that one failure does not skip the rest.
 */
package com.welrenex.android.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.appnext.appnextsdk.API.AppnextAd;
import com.inmobi.ads.InMobiNative;
import com.welrenex.android.AdEventsListener;
import com.welrenex.android.context.module.admob.AdMobRefreshedBannerAd;
import com.welrenex.android.context.module.applovin.AppLovinRefreshedNativeAd;
import com.welrenex.android.context.module.belbelix.BelbeLixRefreshedAd;
import com.welrenex.android.context.module.belbelix.NativeLoadedAd;
import com.welrenex.android.context.module.inmobi.InMobiRefreshedNativeAd;
import com.welrenex.postitial.AdEngine;
import com.welrenex.postitial.loader.LoadedAd;

import welrenex.AdContract;
import welrenex.AdContractHolder;
import welrenex.AdEventsListenerAdapter;
import welrenex.AppnextRefreshedAd;
import welrenex.EighthModuleActivityBridge;
import welrenex.EleventhModuleActivityBridge;
import welrenex.EngineContext;
import welrenex.FifthModuleActivityBridge;
import welrenex.FirstModuleActivityBridge;
import welrenex.FourthModuleActivityBridge;
import welrenex.GlobalsProvider;
import welrenex.NativeAdRequest;
import welrenex.NinthModuleActivityBridge;
import welrenex.PresentingActivityBridge;
import welrenex.RefreshedAd;
import welrenex.SecondModuleActivityBridge;
import welrenex.SeventhModuleActivityBridge;
import welrenex.SixthModuleActivityBridge;
import welrenex.TaskExecutor;
import welrenex.TenthModuleActivityBridge;
import welrenex.ThirdModuleActivityBridge;
import welrenex.ThirteenthModuleActivityBridge;
import welrenex.TrackingUrlFirer;
import welrenex.TrackingUrls;
import welrenex.TwelfthModuleActivityBridge;
import welrenex.UrlRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WelreNexNativeAd {

	
	private static final Logger logger = LoggerFactory.getLogger(WelreNexNativeAd.class);
	
	private final NativeAdRequest adRequest;
	private final String placementId;
	private final AdEventsListener listener;
	private final BaseWelreNexNativeViewBinder binder;
	/**
	 * Null until buildAssets registers a tracker. It is reset to null at the start of each
	 * buildAssets, so fireImpressions only runs the trackers of the latest assets.
	 */
	private ArrayList<Runnable> impressionTrackers;
	private final Context context;
	/**
	 * Set by onAttached and cleared by onDetached. The Context constructor never calls onAttached,
	 * so there it stays null.
	 */
	private Activity activity;
	
	/**
	 * Given to the NativeAdRequest and used to get the AdEngine for loading, cancelling and load
	 * checks. Its callback handler also delivers the delayed adLoaded of a verified preload.
	 */
	private final EngineContext engineContext;

	/**
	 * Used only to build the separate EngineContext that the render methods pass to
	 * presentIfLoaded.
	 */
	private final TaskExecutor executor;

	/**
	 * Set by the first load call and never cleared, so any later loadAd or loadVerifiedPreloadedAd
	 * on this object does nothing.
	 */
	private boolean loadStarted;
	/**
	 * Becomes true once presentation starts. After that cancel returns at once and onDetached
	 * leaves the presenting bridge's Activity in place.
	 */
	private boolean rendered;
	/**
	 * Set by whichever load method ran first. AdEventsRelay.adLoaded reads it when the event
	 * arrives to decide whether to verify before reporting.
	 */
	private boolean verifiedPreload;

	/**
	 * Delegates to the full constructor with an impression callback that does nothing.
	 */
	public WelreNexNativeAd(final Activity activity, String placementId, AdEventsListener pAdListener, HashMap<String,String> params,final BaseWelreNexNativeViewBinder pBinder){
		this(activity,placementId,pAdListener,params,pBinder,new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	
	/**
	 * The order matters. The relay must exist before the request is built, because the request
	 * receives an adapter around it. onAttached then pushes the Activity into the bridges and
	 * stores it. Only the application context is kept in the context field.
	 */
	public WelreNexNativeAd(final Activity activity, String placementId, AdEventsListener pAdListener, HashMap<String,String> params,final BaseWelreNexNativeViewBinder pBinder, Runnable onImpression){
		// Wrapping the caller's listener lets adLoaded be held back until a verified preload has
		// been checked.
		this.listener = new AdEventsRelay(pAdListener);
		binder = pBinder;
		// This engine context gets its own pool of up to ten threads and the binder. The executor
		// field below uses a different pool.
		engineContext = new EngineContext(activity.getApplicationContext(), new TaskExecutor(newPool(10)), binder );
		context = activity.getApplicationContext();
		this.placementId = placementId;
		// Called for its effect only; the returned value is dropped.
		GlobalsProvider.getGlobals();
		this.adRequest = new NativeAdRequest(engineContext, context, placementId, new AdEventsListenerAdapter(listener), params, binder,onImpression);
		onAttached(activity);
		executor = new TaskExecutor(newPool(10));
	}
	
	/**
	 * Context-based variant. It takes a WelreNexNativeViewBinder, builds the EngineContext without
	 * a binder and never calls onAttached, so no Activity reaches the bridges and the activity
	 * field stays null.
	 */
	public WelreNexNativeAd(Context pContext, String placementId, AdEventsListener pAdListener, HashMap<String,String> params,final WelreNexNativeViewBinder pBinder, Runnable onImpression, boolean pVerified){
		this.listener = new AdEventsRelay(pAdListener);
		binder = pBinder;
		engineContext = new EngineContext(pContext.getApplicationContext(), new TaskExecutor(newPool(10)));
		context = pContext.getApplicationContext();
		this.placementId = placementId;
		GlobalsProvider.getGlobals();
		this.adRequest = new NativeAdRequest(engineContext, context, placementId, new AdEventsListenerAdapter(listener), params, binder,onImpression);
		executor = new TaskExecutor(newPool(10));
	}

	/**
	 * @return a pool whose threads end when idle, so that an ad no longer used leaves none behind
	 */
	private static ExecutorService newPool(int threads) {
		// Core and maximum size are both set to threads, and the queue is unbounded, so extra
		// tasks wait instead of being rejected. With core timeout allowed, each thread ends after
		// 60 idle seconds.
		final ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}

	/**
	 * Returns null when the request has no contract holder or its contract is not a LoadedAd.
	 * Otherwise it checks the refreshed ad's class in a fixed order: Belbelix, InMobi, AppLovin,
	 * Appnext, and then the generic property path for any other kind. Only the AppLovin and
	 * generic paths add impression trackers, so for the other kinds fireImpressions runs nothing.
	 */
	private NativeAdAssets buildAssets() {
		// only the trackers of the assets built last, or each getAdView adds them once more
		impressionTrackers=null;
		if(adRequest.getContractHolder()!=null) {
			final AdContract contract = adRequest.getContractHolder().getContract();
			if(contract instanceof LoadedAd) {
				final LoadedAd loaded = (LoadedAd) contract;
				final RefreshedAd refreshed = loaded.getRefreshedAd();
				if(refreshed instanceof BelbeLixRefreshedAd) {
					// Every field comes from the session's loaded ad. The privacy icon is null and
					// the privacy URL is empty.
					final NativeLoadedAd nativeLoaded = (((BelbeLixRefreshedAd)refreshed).getSession().getLoadedAd());
					return new NativeAdAssets(
							nativeLoaded.getNativeAssets().getTitle(),
							nativeLoaded.getNativeAssets().getText(),
							nativeLoaded.getNativeAssets().getClickUrl().getDestinationUrl(),
							nativeLoaded.getNativeAssets().getCallToAction(),
							nativeLoaded.getNativeAssets().getIcon().getUrl(),
							nativeLoaded.getNativeAssets().getImage().getUrl(),
							null,
							"",
							new Runnable() {
								@Override
								public void run() {
									// The destination URL is read again when the click happens,
									// not when the assets are built.
									final String clickUrl = nativeLoaded.getNativeAssets().getClickUrl().getDestinationUrl();
									final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
									// FLAG_ACTIVITY_NEW_TASK is needed because context is the
									// application context, and Android requires this flag to start
									// an activity from outside an Activity.
									browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									browserIntent.setData(Uri.parse(clickUrl));
									context.startActivity(browserIntent);
								}
							},
							new Runnable() {
								@Override
								public void run() {
									final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
									browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// The privacy action opens a fixed policy page in the browser.
									browserIntent.setData(Uri.parse("https://docs.belbelix.com/help/legal-and-privacy"));
									context.startActivity(browserIntent);
								}
							}, false);
				} else {
					if(refreshed instanceof InMobiRefreshedNativeAd) {
						final InMobiNative nativeAd = ((InMobiRefreshedNativeAd)refreshed).getInMobiNative();
						// The icon URL fills both the icon and the main image slot.
						final String mainImageUrl = nativeAd.getAdIconUrl();
						return new NativeAdAssets(
								nativeAd.getAdTitle(),
								nativeAd.getAdDescription(),
								nativeAd.getAdLandingPageUrl(), nativeAd.getAdCtaText(),
								nativeAd.getAdIconUrl(), mainImageUrl,
								null,
								"",
								new Runnable() {
									@Override
									public void run() {
										// The click is handed to the InMobi SDK, which reports it
										// and opens the landing page itself.
										nativeAd.reportAdClickAndOpenLandingPage();
									}
								},
								new Runnable() {
									@Override
									public void run() {
										final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
										browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										browserIntent.setData(Uri.parse("https://www.inmobi.com/privacy-policy/"));
										context.startActivity(browserIntent);
									}
								}, false);
					} else {
						if (refreshed instanceof AppLovinRefreshedNativeAd) {
							final AppLovinNativeAd appLovinNative = ((AppLovinRefreshedNativeAd)refreshed).getAppLovinNative();
							final String mainImageUrl = appLovinNative.getImageUrl();
							// These debug lines only log the AppLovin fields and change no state.
							logger.debug("AppLovin imageURL = " + mainImageUrl);
							logger.debug("AppLovin getIconUrl = " + appLovinNative.getIconUrl());
							logger.debug("AppLovin getVideoUrl = " + appLovinNative.getVideoUrl());
							logger.debug("AppLovin getCtaText = " + appLovinNative.getCtaText());
							logger.debug("AppLovin getDescriptionText = " + appLovinNative.getDescriptionText());
							logger.debug("AppLovin getTitle = " + appLovinNative.getTitle());
							logger.debug("AppLovin getZoneId = " + appLovinNative.getZoneId());
							logger.debug("AppLovin getCaptionText = " + appLovinNative.getCaptionText());
							// The video flag is true only when the video URL is non-null and
							// non-empty. For example, "" gives false.
							final NativeAdAssets nativeAdAssets =  new NativeAdAssets(
									appLovinNative.getTitle(),
									appLovinNative.getDescriptionText(),
									appLovinNative.getClickUrl(), appLovinNative.getCtaText(),
									appLovinNative.getIconUrl(), mainImageUrl,
									null,
									"",
									new Runnable() {
										@Override
										public void run() {
											// The click target is launched with the application
											// context held by this object.
											appLovinNative.launchClickTarget(WelreNexNativeAd.this.context);
										}
									},
									new Runnable() {
										@Override
										public void run() {
											final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
											browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											browserIntent.setData(Uri.parse("https://www.applovin.com/privacy"));
											context.startActivity(browserIntent);
										}
									},
									appLovinNative.getVideoUrl() == null || appLovinNative.getVideoUrl().isEmpty() ? false : true
								);
							// This tracker adds AppLovin's own impression call to the list that
							// fireImpressions runs.
							addImpressionTracker(
									new Runnable() {
										@Override
										public void run() {
											appLovinNative.trackImpression();
										}
									});
							return nativeAdAssets;
						} else {
						// Appnext assets use an empty click URL, a fixed "Follow Link" label and
						// the same image URL for the icon and the main image. Click and privacy
						// are reported through the session's API, and hasVideo supplies the video
						// flag.
						if(refreshed instanceof AppnextRefreshedAd) {
							final AppnextRefreshedAd appnextRefreshed = (AppnextRefreshedAd)refreshed;
							final AppnextAd appnextAd = appnextRefreshed.getSession().getAd();
							return new NativeAdAssets(
									appnextAd.getAdTitle(),
									appnextAd.getAdDescription(),
									"",
									"Follow Link",
									appnextAd.getImageURL(),
									appnextAd.getImageURL(),
									null,
									"",
									new Runnable() {
										@Override
										public void run() {
											appnextRefreshed.getSession().getApi().adClicked(appnextRefreshed.getSession().getAd());
										}
									},
									new Runnable() {
										@Override
										public void run() {
											appnextRefreshed.getSession().getApi().privacyClicked(appnextRefreshed.getSession().getAd());
										}
									},
									appnextRefreshed.hasVideo());
						}

						// Any other ad kind is read from its property states by key. Missing
						// values get placeholders: if the title key is absent, the title becomes
						// "nativeTitle", and a missing main image becomes "". iconUrl and
						// privacyIconUrl can stay null.
						final String nativeTitle = refreshed.getPropertyStates().getValue("NATIVE_TITLE_PROPERTY");
						final String nativeText = refreshed.getPropertyStates().getValue("NATIVE_TEXT_PROPERTY");
						// The click URL is read from the call-to-action property. The visible
						// label comes from the separate call-to-action text property.
						final String clickUrl = refreshed.getPropertyStates().getValue("NATIVE_CALL_TO_ACTION_PROPERTY");
						final String callToActionText = refreshed.getPropertyStates().getValue("NATIVE_CALL_TO_ACTION_TEXT_PROPERTY");
						final String iconUrl = refreshed.getPropertyStates().getValue("NATIVE_ICON_PROPERTY");
						final String mainImageUrl = refreshed.getPropertyStates().getValue("MAIN_IMAGE_PROPERTY");
						final String privacyIconUrl = refreshed.getPropertyStates().getValue("NATIVE_PRIVACY_ICON_PROPERTY");
						final String privacyUrl = refreshed.getPropertyStates().getValue("NATIVE_PRIVACY_ACTION_PROPERTY");
						final NativeAdAssets nativeAdAssets =  new NativeAdAssets(
								nativeTitle == null ? "nativeTitle" : nativeTitle,
								nativeText == null ? "nativeText" : nativeText,
								clickUrl == null ? "http://www.google.com" : clickUrl,
								callToActionText == null ? "Follow Link" : callToActionText,
								iconUrl, mainImageUrl == null ? "" : mainImageUrl,
								privacyIconUrl,
								privacyUrl == null ? "http://www.google.com" : privacyUrl,
								new Runnable() {
									@Override
									public void run() {
										// clickUrl is captured as it was at build time, so the
										// same fallback has to be applied again here.
										final String url = clickUrl == null ? "http://www.google.com" : clickUrl;
										final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
										browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										browserIntent.setData(Uri.parse(url));
										context.startActivity(browserIntent);
										// The click tracking URLs are gathered from every property
										// state at click time, after the browser has been
										// launched.
										final TrackingUrls click = new TrackingUrls(refreshed.getPropertyStates().getAll());
										TrackingUrlFirer.fire(new UrlRequester(context), click.getClickUrls());
									}
								},
								new Runnable() {
									@Override
									public void run() {
										final String url = privacyUrl == null ? "http://www.google.com" : privacyUrl;
										final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
										browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										browserIntent.setData(Uri.parse(url));
										context.startActivity(browserIntent);
									}
								}, false);
						addImpressionTracker(
								new Runnable() {
									@Override
									public void run() {
										// If the ad tracks impressions on load, this skips the
										// second firing. The check ignores case, so "TRUE" also
										// skips.
										if("true".equalsIgnoreCase(refreshed.getPropertyStates().getValue("IMPRESSIONS_ON_LOAD"))) {
											return;
										}
										final TrackingUrls impression = new TrackingUrls(refreshed.getPropertyStates().getAll());
										TrackingUrlFirer.fire(new UrlRequester(context), impression.getImpressionUrls());
									}
								});
						return nativeAdAssets;
					}
				}
				}
			}			
		}
		return null;
	}

	/**
	 * adds a listener to track impressions
	 * @see WelreNexNativeAd#fireImpressions() fireImpressions()
	 * @param r runnable run on each impression
	 */
	private void addImpressionTracker(Runnable r) {
		// The list is created lazily, so it stays null when no kind adds a tracker.
		if(impressionTrackers==null) {
			impressionTrackers=new ArrayList<Runnable>();
		}
		impressionTrackers.add(r);
	}

	

	/**
	 * The static form of onAttached. It ignores null, and a failure in any bridge is logged and
	 * the next bridge is still set. It touches no instance state.
	 */
	public static void attach(Activity activity) {
		if(activity== null) {
			return;
		}
		logger.debug("attaching");
		try {
			PresentingActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			FirstModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			SecondModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			ThirdModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			FourthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			FifthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			SixthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			SeventhModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			EighthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			NinthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			TenthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			EleventhModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			ThirteenthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			TwelfthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
	}

	/**
	 * Clears the Activity in every bridge. Unlike onDetached, it cancels no request and does not
	 * check the rendered state.
	 */
	public static void detach() {
		logger.debug("onDetached");
		try {
			PresentingActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			FirstModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			SecondModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			ThirdModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			FourthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			FifthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			SixthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			SeventhModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			EighthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			NinthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			TenthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			EleventhModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			TwelfthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			ThirteenthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
	}

	/**
	 * @return the holder's AdMob ad, or null if it holds another kind
	 */
	public static AdMobRefreshedBannerAd isAdMob(AdViewHolder holder) {
		// Expects holder.getLoadedAd() to be non-null, because the result is dereferenced without
		// a check. The same holds for the other type checks below.
		final RefreshedAd refreshedAd = holder.getLoadedAd().getRefreshedAd();
		if(refreshedAd instanceof AdMobRefreshedBannerAd) {
			return (AdMobRefreshedBannerAd) refreshedAd;
		}
		return null;
	}

	/**
	 * @return the holder's AppLovin ad, or null if it holds another kind
	 */
	public static AppLovinRefreshedNativeAd isAppLovin(AdViewHolder holder) {
		// Same lookup as isAdMob, narrowed to the AppLovin native ad class.
		final RefreshedAd refreshedAd = holder.getLoadedAd().getRefreshedAd();
		if(refreshedAd instanceof AppLovinRefreshedNativeAd) {
			return (AppLovinRefreshedNativeAd) refreshedAd;
		}
		return null;
	}

	/**
	 * @return the holder's Belbelix ad, or null if it holds another kind
	 */
	public static BelbeLixRefreshedAd isBelbeLix(AdViewHolder holder) {
		// Same lookup, narrowed to the Belbelix refreshed ad class.
		final RefreshedAd refreshedAd = holder.getLoadedAd().getRefreshedAd();
		if(refreshedAd instanceof BelbeLixRefreshedAd) {
			return (BelbeLixRefreshedAd) refreshedAd;
		}
		return null;
	}

	/**
	 * @return the holder's InMobi native ad, or null if it holds another kind
	 */
	public static InMobiRefreshedNativeAd isInMobiNative(AdViewHolder holder) {
		// Same lookup, narrowed to the InMobi native ad class.
		final RefreshedAd refreshedAd = holder.getLoadedAd().getRefreshedAd();
		if(refreshedAd instanceof InMobiRefreshedNativeAd) {
			return (InMobiRefreshedNativeAd) refreshedAd;
		}
		return null;
	}

	/**
	 * Attempts to cancel any loading that might be going on
	 */
	public void cancel() {
		// After rendering there is nothing left to cancel. Before that, any Throwable from the
		// engine is logged and swallowed.
		if(rendered) {
			return;
		}
		try {
			if(adRequest!=null){
				AdEngine.getInstance(engineContext).cancel(adRequest);
			}
		}catch(Throwable t) {
			logger.error("ERROR");
		}
	}

	/**
	 * fires all impressions
	 */
	public void fireImpressions() {
		// Does nothing before buildAssets has run, or if it added no trackers. Trackers run on the
		// calling thread in the order they were added, and each call runs all of them again.
		if(impressionTrackers!=null) {
			for(final Runnable r: impressionTrackers) {
				r.run();
			}
		}
	}

	/**
	 * builds an interface to an ad view
	 * @return a native ad view
	 */
	public AdViewHolder getAdView() {
		// Reads the contractHolder field directly. loadedAd stays null unless a LoadedAd contract
		// is present. Each call rebuilds the assets and so replaces the impression trackers.
		final AdContractHolder contractHolder = adRequest.contractHolder;
		LoadedAd loadedAd=null;
		if(contractHolder!=null){
			if(contractHolder.getContract()!=null) {
				if(contractHolder.getContract() instanceof LoadedAd) {
				loadedAd = (LoadedAd) contractHolder.getContract();
				}
			}
		}
		return new AdViewHolder(adRequest.getView(), buildAssets(), loadedAd);
	}
	
	/**
	 * is ad loaded
	 * @return is ad loaded
	 */
	public boolean isAdLoaded() {
		// The answer comes from the engine, not from any flag kept here.
		return AdEngine.getInstance(engineContext).isAdLoaded(adRequest);
	}
	
	

	/**
	 * initiates request for an ad
	 */
	public void loadAd() {
		// Later calls do nothing, even if the first load failed.
		if(!loadStarted) {
			this.verifiedPreload=false;
			this.loadStarted=true;
			// The request is marked before it reaches the engine, so the engine sees the right
			// mode from the start.
			adRequest.setVerifiedPreload(false);
			AdEngine.getInstance(engineContext).loadAd(adRequest);
		}
	}

	/**
	 * Same single-use guard as loadAd, but it marks the load as a verified preload. As a result
	 * the relayed adLoaded waits for verifyPreloadedAd.
	 */
	public void loadVerifiedPreloadedAd() {
		if(!loadStarted) {
			this.verifiedPreload=true;
			this.loadStarted=true;
			adRequest.setVerifiedPreload(true);
			AdEngine.getInstance(engineContext).loadAd(adRequest);
		}
		
	}

	/**
	 * Pushes the Activity into the presenting bridge and every module bridge, then stores it. A
	 * null Activity is ignored, and a failing bridge is logged without stopping the rest.
	 */
	public void onAttached(Activity activity) {
		if(activity== null) {
			return;
		}
		logger.debug("attaching");
		try {
			PresentingActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			FirstModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			SecondModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			ThirdModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			FourthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			FifthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			SixthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			SeventhModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			EighthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			NinthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			TenthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			EleventhModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			TwelfthModuleActivityBridge.setActivity(activity);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			ThirteenthModuleActivityBridge.setActivity(activity);
		}catch(Throwable t) {
			logger.error("ERROR");
		}
		this.activity = activity;
	}
	
	/**
	 * please call when object leaves scope
	 */
	public void onDetached() {
		logger.debug("onDetached");
		if(!rendered) {
			try {
				PresentingActivityBridge.setActivity(null);
			} catch(Throwable t) {
				logger.error("ERROR");
			}
			
		} 
		
		
		try {
			FirstModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			SecondModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			ThirdModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			ThirdModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			FourthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			FifthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			SixthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			SeventhModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			EighthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			NinthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			TenthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			EleventhModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			TwelfthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		
		
		try {
			ThirteenthModuleActivityBridge.setActivity(null);
		} catch(Throwable t) {
			logger.error("ERROR");
		}
		this.activity = null;
		
		// Cancellation comes last, after the bridges and the field are cleared.
		cancel();
	}

	/**
	 * call when a native ad is ready for presentation.
	 */
	public void renderAd() {
		// Presents only if the engine already reports the ad loaded. Otherwise nothing happens and
		// rendered stays false, so a later call can try again.
		GlobalsProvider.getGlobals();
		if(isAdLoaded()) {
			rendered=true;
			// A fresh EngineContext built from context and executor is used here instead of
			// engineContext.
			AdEngine.getInstance(new EngineContext(context,executor)).presentIfLoaded(adRequest);
		}
	}

	/**
	 * call when a native ad is ready for presentation.
	 */
	public void renderVerifiedPreloadedAd(final BaseWelreNexNativeViewBinder binder) {
		// Like renderAd, but it first swaps the request's binder for the given one, so a verified
		// preload can be shown with a layout chosen at render time.
		GlobalsProvider.getGlobals();
		if(isAdLoaded()) {
			rendered=true;
			adRequest.setBinder(binder);
			AdEngine.getInstance(new EngineContext(context,executor)).presentIfLoaded(adRequest);
		}
	}
	
	
	/**
	 * Passes every event straight to the caller's listener except adLoaded. It reads the outer
	 * object's verifiedPreload, adRequest and engineContext.
	 */
	class AdEventsRelay implements AdEventsListener {

		private final AdEventsListener delegate;
		/**
		 * A one-thread pool, so verifications run one at a time in the order they were submitted.
		 */
		private final Executor executor = newPool(1);
		
		public AdEventsRelay(AdEventsListener pDelegate) {
			delegate=pDelegate;
		}



		@Override
		public void adDismissed() {
			delegate.adDismissed();
		}




		@Override
		public void adFailedToLoad() {
			delegate.adFailedToLoad();
		}




		@Override
		public void adImpression() {
			delegate.adImpression();
		}




		@Override
		public void adLoaded() {
			// The flag is read when the event arrives, so it follows whichever load method ran.
			if(verifiedPreload) {
				// verify off the calling thread, then report back through the engine's callback handler
				executor.execute(new Runnable() {
					public void run() {
						adRequest.verifyPreloadedAd();
						// The result is posted to the engine's callback handler, so the listener
						// is not called on the verification thread.
						engineContext.getCallbackHandler().post(new Runnable() {
							public void run() {
								delegate.adLoaded();
							}
						});
					}
				});
			} else {
			// A normal load is reported right away on the thread that delivered the event.
			delegate.adLoaded();
			}
		}




		@Override
		public void videoCompleted(boolean pCompleted) {
			delegate.videoCompleted(pCompleted);
		}




		@Override
		public void videoStarted() {
			delegate.videoStarted();
		}
	}
	
}
