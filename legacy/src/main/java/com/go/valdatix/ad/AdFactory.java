/*
 * Loads an ad manager in the background when constructed and then fetches and shows 300x50 banner
 * ads into a caller-supplied ViewGroup. The constructor picks QA or production resource strings by
 * whether the app is debug-signed or debuggable, stores them in static fields and starts the
 * loader. The nested handler reads those statics and stores the configured manager in fwAdmanager.
 * updateDisplayAd does nothing until fwAdmanager is set. After that it builds a fresh ad context
 * for each request, submits it, and on completion adds every display slot to the banner, stacked
 * vertically and scaled to screen density. adLoading and lastAdRefresh keep requests from
 * overlapping or repeating too quickly.
 */
package com.go.valdatix.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.go.valdatix.app.R;
import com.go.valdatix.util.AndroidVersion;
import com.go.valdatix.util.AppUtility;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Calendar;

import tv.freewheel.ad.factories.AdManagerLoaderFactory;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IAdManagerLoader;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class AdFactory {
	protected static final String TAG = "AdFactory";
	protected static final int AD_REFRESH_MINIMUM = 5000; // Refresh ad only if 5 secs have passed.
	/**
	 * Static configuration filled in by the constructor and read later by the loader handler and
	 * by updateDisplayAd.
	 */
	protected static String fwAdmanagerFpkURL;
	protected static String fwNetworkId;
	protected static String fwServerURL;
	private static String AD_SLOT_300_X_50 = "";
	private static String AD_UNIT_MOBILE_BANNER_300_X_50 = "";
	private static String AD_SITE_SEC_HOME = "";
	protected static String FW_PLAYER_PROFILE = "";
	/**
	 * Stays null until the loader handler succeeds; updateDisplayAd treats null as "not ready
	 * yet".
	 */
	protected static IAdManager fwAdmanager;
	protected static IAdManagerLoader fwAdmLoader;

	protected IAdContext fwAdContext;
	/**
	 * True from submitRequest until the completion listener runs, so a second call cannot start an
	 * overlapping request unless forceRefresh is set.
	 */
	protected boolean adLoading = false;
	/**
	 * Time of the last submitted request in milliseconds; 0 turns off the throttle, and a failed
	 * request sets it back to 0 so the next call can retry at once.
	 */
	protected long lastAdRefresh = 0;
	protected Application mApplicationContext;

	private static AdFactory instance;

	/**
	 * The first caller's Application is kept; arguments passed on later calls are ignored while an
	 * instance exists.
	 */
	public static AdFactory getInstance(Application appContext) {
		if (instance == null) {
			instance = new AdFactory(appContext);
		}
		return instance;
	}

	protected AdFactory(Application appContext) {
		Log.d(TAG, "initializing AdFactory");
		mApplicationContext = appContext;

		// A debug signature or a debuggable build selects every _QA string; only a build that is
		// neither gets the _PROD strings.
		if (AppUtility.signedWithDebugKey(appContext)
				|| AppUtility.isDebuggable(appContext)) {
			Log.d(TAG, "Signed with Debug key");
			fwNetworkId = appContext.getResources().getString(
					R.string.fwNetworkId_QA);
			fwAdmanagerFpkURL = appContext.getResources().getString(
					R.string.fwAdmanagerFpkUrl_QA);
			fwServerURL = appContext.getResources().getString(
					R.string.fwServerUrl_QA);
			AD_SITE_SEC_HOME = appContext.getResources().getString(
					R.string.fwSiteSection_QA);
			AD_SLOT_300_X_50 = appContext.getResources().getString(
					R.string.fwCustomAdSlotId_300x50_QA);
			AD_UNIT_MOBILE_BANNER_300_X_50 = appContext.getResources()
					.getString(R.string.fwCustomAdUnit_300x50_QA);
			FW_PLAYER_PROFILE = appContext.getResources().getString(
					R.string.fwPlayerProfile_QA);
		} else {
			Log.d(TAG, "Signed with Release key");
			fwNetworkId = appContext.getResources().getString(
					R.string.fwNetworkId_PROD);
			fwAdmanagerFpkURL = appContext.getResources().getString(
					R.string.fwAdmanagerFpkUrl_PROD);
			fwServerURL = appContext.getResources().getString(
					R.string.fwServerUrl_PROD);
			AD_SITE_SEC_HOME = appContext.getResources().getString(
					R.string.fwSiteSection_PROD);
			AD_SLOT_300_X_50 = appContext.getResources().getString(
					R.string.fwCustomAdSlotId_300x50_PROD);
			AD_UNIT_MOBILE_BANNER_300_X_50 = appContext.getResources()
					.getString(R.string.fwCustomAdUnit_300x50_PROD);
			FW_PLAYER_PROFILE = appContext.getResources().getString(
					R.string.fwPlayerProfile_PROD);
		}

		// Loading finishes asynchronously; the Handler is bound to the constructing thread's
		// Looper, and it fills fwAdmanager later.
		fwAdmLoader = AdManagerLoaderFactory.getInstance(appContext);
		fwAdmLoader.loadAdManager(fwAdmanagerFpkURL,
				new fwAdManagerLoadedHandler());
	}

	public void updateDisplayAd(final Activity activity,
			final ViewGroup adBannerView, boolean forceRefresh,
			final boolean removeAllAds) {
		// Clearing the flag lets a forced call replace a pending request, and the time check below
		// also skips forced calls.
		if (forceRefresh) {
			adLoading = false;
		}
		if (adLoading || fwAdmanager == null) {
			// The manager is not loaded yet, so a new AdFactory replaces the singleton and starts
			// another load; this call shows no ad.
			if (fwAdmanager == null) {
				instance = new AdFactory(mApplicationContext);
			}
			return;
		}

		Calendar calendar = Calendar.getInstance();
		long currentTime = calendar.getTimeInMillis();
		// Example: a request submitted at 10000 ms blocks unforced calls up to 15000 ms; a call at
		// 15001 ms goes ahead.
		if (!forceRefresh && lastAdRefresh != 0
				&& currentTime <= (lastAdRefresh + AD_REFRESH_MINIMUM)) {
			return;
		}

		// The completion listener reads the fwAdContext field, not a local, so it always looks up
		// slots in the newest context.
		if (fwAdContext != null) {
			fwAdContext.dispose();
			fwAdContext = null;
		}
		fwAdContext = fwAdmanager.newContext();
		final IConstants fwConstants = fwAdContext.getConstants();
		int adWidth = 300;
		int adHeight = 50;
		// Math.random() * 100 truncated to long gives 0 to 99, passed as the site section's second
		// argument.
		long cacheBuster = (long) (Math.random() * 100);
		fwAdContext.setProfile(FW_PLAYER_PROFILE, null, null, null);
		fwAdContext.setSiteSection(AD_SITE_SEC_HOME, (int) cacheBuster, 0,
				fwConstants.ID_TYPE_CUSTOM(), 0);
		// Registers the single 300x50 display slot under the configured custom slot id.
		fwAdContext.addSiteSectionNonTemporalSlot(AD_SLOT_300_X_50,
				AD_UNIT_MOBILE_BANNER_300_X_50, adWidth, adHeight, null, true,
				null, null, fwConstants.SLOT_OPTION_INITIAL_AD_STAND_ALONE(),
				null);

		fwAdContext.setActivity(activity);
		fwAdContext.addEventListener(fwConstants.EVENT_REQUEST_COMPLETE(),
				new IEventListener() {
					@Override
					public void run(IEvent event) {
						// Boolean.valueOf yields true only for the text "true" in any case; any
						// other success value counts as a failed request.
						String eType = event.getType();
						String eSuccess = event.getData()
								.get(fwConstants.INFO_KEY_SUCCESS()).toString();
						if (fwConstants.EVENT_REQUEST_COMPLETE().equals(eType)
								&& Boolean.valueOf(eSuccess)) {
							Log.d(TAG, "Request completed successfully");
							try {
								String completedSlotID = (String) event
										.getData().get(
												fwConstants.INFO_KEY_CUSTOM_ID());
								// A blank custom id falls back to the configured slot id.
								if (AppUtility
										.isNullEmptyOrWhiteSpaceOnly(completedSlotID)) {
									completedSlotID = AD_SLOT_300_X_50;
								}
								fwAdContext
										.getSlotsByTimePositionClass(fwConstants
												.TIME_POSITION_CLASS_DISPLAY());
								ISlot completedSlot = fwAdContext.getSlotByCustomId(completedSlotID);
								// The UI update runs only when both the slot and its base view
								// exist; otherwise adLoading is still reset below.
								if (completedSlot != null) {
									final ViewGroup slotBase = completedSlot.getBase();
									if (slotBase != null) {
										final ViewGroup debug = slotBase;
										Log.d(TAG, debug.toString());
										Log.d(TAG, completedSlot.toString());
										// Views may only be changed on the UI thread, so the
										// layout work is posted there.
										activity.runOnUiThread(new Runnable() {
											public void run() {
												Log.d(TAG,
														"Adding slotbase to ad banner view...");
												if (adBannerView != null) {
													// With removeAllAds the earlier ads are cleared
													// first; without it, the new slot views are appended
													// under whatever is already in the banner.
													if (removeAllAds) {
														adBannerView
																.removeAllViews();
													}
													View lastViewAdded = null;
													// Each base view gets a new sequential id so that
													// the next slot can be placed BELOW it: the first
													// slot takes this id and aligns to the top, the
													// second takes the id plus 1 and sits below it.
													int viewId = 2012021613;
													ArrayList<ISlot> slotArray = fwAdContext
															.getSlotsByTimePositionClass(fwConstants
																	.TIME_POSITION_CLASS_DISPLAY());
													for (ISlot slot : slotArray) {
														Log.d(TAG,
																"show display:"
																		+ slot.getCustomId());
														RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(
																RelativeLayout.LayoutParams.WRAP_CONTENT,
																RelativeLayout.LayoutParams.WRAP_CONTENT);
														lparam.addRule(RelativeLayout.CENTER_IN_PARENT);
														if (lastViewAdded == null) {
															lparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
														} else {
															lparam.addRule(
																	RelativeLayout.BELOW,
																	(lastViewAdded
																			.getId()));
														}
														lastViewAdded = slot
																.getBase();
														lastViewAdded
																.setId(viewId++);
														scaleToDensity(
																activity,
																lastViewAdded);
														adBannerView.addView(
																lastViewAdded,
																lparam);
														lastViewAdded.setVisibility(View.VISIBLE);
														// A container tagged "INVISIBLE" stays hidden even
														// though the slot views themselves are made visible.
														if (!"INVISIBLE".equals(adBannerView
																.getTag())) {
															adBannerView
																	.setVisibility(View.VISIBLE);
														}
														slot.play();
													}
												}
											}
										});
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Log.d(TAG, "Request failed.");
							lastAdRefresh = 0;
						}
						// Reached after success, failure or a caught exception, so a later call
						// can submit again.
						adLoading = false;
					}
				});
		// The timestamp and flag are set before submitting, so the listener's reset when the
		// request completes is not undone.
		lastAdRefresh = currentTime;
		adLoading = true;
		// The request runs asynchronously; the listener registered above handles the result.
		fwAdContext.submitRequest(3.0);
	}

	public void updateVideoAd(final Activity activity,
			final ViewGroup adBannerView) {
	}

	/**
	 * Receives the loader result as a "success" boolean in the message bundle, then creates the
	 * manager and sets its server and network id.
	 */
	public static class fwAdManagerLoadedHandler extends Handler {
		@Override
		public void handleMessage(Message m) {
			boolean success = m.getData().getBoolean("success");
			if (success) {
				Log.d(TAG, "AdManager successfully loaded from: "
						+ fwAdmanagerFpkURL);
				try {
					fwAdmanager = fwAdmLoader.newAdManager();
					fwAdmanager.setLocation(null);
					fwAdmanager.setServer(fwServerURL);
					// fwNetworkId must be a decimal integer string; otherwise parseInt throws and
					// the exception is printed by the catch below.
					int networkId = Integer.parseInt(fwNetworkId);
					fwAdmanager.setNetwork(networkId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.d(TAG, "AdManager failed to load from: "
						+ fwAdmanagerFpkURL);
			}
		}
	}

	/**
	 * At the 160 dpi baseline nothing is done. On any other density, from Honeycomb up, the view's
	 * scaleX and scaleY are animated from 1 to the density factor over 10 ms. Example: density 2.0
	 * draws the 300x50 view at twice its size. Changing these scale properties leaves the layout
	 * bounds unchanged.
	 */
	protected static void scaleToDensity(Activity activity, View slotBase) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float scale = metrics.density;
		boolean nativeScale = true;
		switch (metrics.densityDpi) {
		case 160:
			nativeScale = false;
			break;
		}
		// Below Honeycomb no scaling is applied at any density.
		if (nativeScale && AndroidVersion.isHoneycombOrHigher()) {
			AnimatorSet animSet = new AnimatorSet();
			animSet.playTogether(ObjectAnimator.ofFloat(slotBase, "scaleX",
					new float[] { 1f, scale }), ObjectAnimator.ofFloat(
					slotBase, "scaleY", new float[] { 1f, scale }));
			animSet.setDuration(10).start();
		}
	}
}
