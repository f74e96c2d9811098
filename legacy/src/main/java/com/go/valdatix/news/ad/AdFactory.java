package com.go.valdatix.news.ad;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.go.valdatix.news.R;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.util.AppUtility;
import com.go.valdatix.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Single app-wide factory that requests FreeWheel display banners per section and places them into
 * a caller's view group.
 */
public class AdFactory extends com.go.valdatix.ad.AdFactory {
	private static final String TAG = "AdFactory";
	private static AdFactory instance;

	/**
	 * Constructor
	 */
	private AdFactory(Application applicationContext) {
		super(applicationContext);
	}

	/**
	 *  Get instance
	 */
	public static AdFactory getInstance(Application applicationContext) {
		// Created lazily; later calls return the same instance and ignore the argument.
		if (instance == null)
			instance = new AdFactory(applicationContext);
		return instance;
	}

	/*
	 * Prepare and fetch Ad from FreeWheel server for displaying later
	 *
	 * This function returns void because the ad is inserted into the adBannerView
	 * asynchronously by a FreeWheel thread. Uses runOnUiThread() to 
	 * modify the UI when the ad has successfully been fetched.
	 * 
	 * @param activity    The activity that is holding this banner ad.
	 *  
	 * @param adBannerView   The view that holds the ad.
	 * 
	 * @param resetAd    Forces a new request even if one is loading or was made recently
	 * 
	 * @param removeAllChildren    Removes the views previously shown in adBannerView
	 * 
	 * @param sectionName  The name of the section used as the key into the ad sections
	 * 
	 * @param adConfig    The Ad configuration data
	 */
	public void updateDisplayAd(final Activity activity, final ViewGroup adBannerView, 
			boolean resetAd, final boolean removeAllChildren, String sectionName, Configuration.Ads adConfig) {

		// Without ad config or a section map, nothing is requested and the banner view is
		// untouched.
		if (adConfig == null || adConfig.adsSection == null)
			return;

		if (sectionName != null)
			sectionName = sectionName.toLowerCase(Locale.ENGLISH);
		Configuration.AdSection section = adConfig.adsSection.get(sectionName);
		if (section == null)
			return;
		Log.i(TAG, "Loading Ads for Section: " +section);

		//bypass the loading check below to re-load the ad
		if (resetAd)
			adLoading = false;

		// Do not fetch ad when it is still loading ...
		if (!adLoading && fwAdmanager != null) {
			// Throttle example: with lastAdRefresh at 10000, a call at 14000 is skipped and one at
			// 15001 proceeds.
			long now = Calendar.getInstance().getTimeInMillis();
			//refresh at most every 5 seconds unless forced
			if (resetAd || lastAdRefresh == 0 || now > (lastAdRefresh + 5000L)) {
				if (fwAdContext != null) {
					// Only one context is kept; the previous one is disposed before a new request
					// is built.
					fwAdContext.dispose();
					fwAdContext = null;
				}

				//fall back to the default ad unit, slot id and site section
				if (section.adUnit == null || section.customId == null || section.siteSection == null) {
					section.adUnit = mApplicationContext.getString (R.string.fwCustomAdUnit_300x50_PROD);
					section.customId = (adConfig.customSlotID != null) ? adConfig.customSlotID : mApplicationContext.getString(R.string.fwCustomAdSlotId_300x50_PROD);
					section.siteSection = mApplicationContext.getString(R.string.fwSiteSection_PROD);
				}

				fwAdContext = fwAdmanager.newContext();

				final IConstants fwConstants = fwAdContext.getConstants();

				// A random asset id from 0 to 99 is sent with each request.
				final int videoAssetId = (int) (Math.random()*100);
				final int description = 320;
				final int height = 50;
				int siteSectionPageViewID = 0;

				String siteSectionId = section.siteSection;
				final String customSlotId = section.customId;
				String adUnit = section.adUnit;

				try {
					// A missing or non-numeric fallback id leaves the page view id at 0, and the
					// request still goes out.
					siteSectionPageViewID = Integer.parseInt(adConfig.displayFallbackId);
				}
				catch (Exception e) {
					Log.e(TAG, "Error parsing fallbackId: " + adConfig.displayFallbackId, e);
				}

				fwAdContext.setProfile(FW_PLAYER_PROFILE, null, null, null);
				fwAdContext.setSiteSection(siteSectionId, videoAssetId, 0, fwConstants.ID_TYPE_CUSTOM(), siteSectionPageViewID);
				fwAdContext.addSiteSectionNonTemporalSlot(customSlotId, adUnit, description, height, null, true, null, null, fwConstants.SLOT_OPTION_INITIAL_AD_STAND_ALONE(), null);
				fwAdContext.setActivity(activity);

				//Listener for the completed ad request
				fwAdContext.addEventListener(fwConstants.EVENT_REQUEST_COMPLETE(), new IEventListener() {
					@Override
					public void run(final IEvent event) {
						final String requestEventType = event.getType();
						String success = event.getData().get(fwConstants.INFO_KEY_SUCCESS()).toString();
						// Both a different event type and a success flag other than "true"
						// (case-insensitive) count as failure.
						if (!fwConstants.EVENT_REQUEST_COMPLETE().equals(requestEventType)
								|| !Boolean.valueOf(success)) {
							Log.d(TAG, "Request failed.");
							
							//allow the next call to refresh right away
							lastAdRefresh = 0;    
							
							adLoading = false;
							return;
						}

						Log.d(TAG, "Request completed successfully");

						try {
							String responseCustomID = (String) event.getData().get(fwConstants.INFO_KEY_CUSTOM_ID());
							
							if (AppUtility.isNullEmptyOrWhiteSpaceOnly(responseCustomID))  //FreeWheel did not provide a customID, just use our original one
								responseCustomID = customSlotId;
							
							// With no slot or no base view the handler returns early; finally
							// still clears adLoading.
							ISlot slot = fwAdContext.getSlotByCustomId(responseCustomID);
							if (slot == null)
								return;

							final ViewGroup slotBase = slot.getBase();

							if (slotBase == null)
								return;

							Log.d(TAG, slotBase.toString());
							Log.d(TAG, slot.toString());

							//Update UI must run on UI thread...
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.d(TAG, "Adding slotbase to ad banner view...");
									
									if (adBannerView == null)
										return;

									if (removeAllChildren) {
										//remove all formerly show ads
										adBannerView.removeAllViews();
									}

									View lastBuiltInView = null;		//used to define the layout rules relative to the previous ad view
									// Display slots get consecutive view ids starting at this
									// value, so each rule can refer to the previous ad view.
									int viewIndex = 2012021613;

									// Every display slot of the context is added, not only the one
									// matched by custom id above.
									ArrayList<ISlot> displaySlots = fwAdContext.getSlotsByTimePositionClass(fwConstants.TIME_POSITION_CLASS_DISPLAY());
									for (ISlot displaySlot : displaySlots) {
										Log.d(TAG,"show display:" + displaySlot.getCustomId());

										//Setups the RelativeLayout
										RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
										relativeLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
										// The first slot is aligned to the parent's top; each
										// later slot is placed below the previous one.
										if (lastBuiltInView == null)
											relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
										else
											relativeLayout.addRule(RelativeLayout.BELOW, lastBuiltInView.getId());
										lastBuiltInView = displaySlot.getBase();

										//Sets the ID of the slot view; increment 1 so the next one has a diff ID
										lastBuiltInView.setId(viewIndex);
										viewIndex += 1;

										//scale the ad view to the screen density
										scaleToDensity(activity, displaySlot.getBase());

										//Adds to the view and also makes it visible
										adBannerView.addView(displaySlot.getBase(), relativeLayout);
										displaySlot.getBase().setVisibility(View.VISIBLE);
										if (!"INVISIBLE".equals(adBannerView.getTag()))	//alway show if not overridden
											adBannerView.setVisibility(View.VISIBLE);

										displaySlot.play();
									}									
								}
							});

						} catch (Exception e) {
							e.printStackTrace(); 
						} finally {
							// adLoading is cleared on every outcome of the success path, including
							// early returns and exceptions.
							adLoading = false;
						}
					}});

				// Both are set right before submitting, so calls arriving while this request is out
				// are skipped until the listener clears adLoading.
				lastAdRefresh = now;
				adLoading = true;
				fwAdContext.submitRequest(3);
			}

		} else if (fwAdmanager == null) {
			//recreate the factory when the ad manager is missing
			instance = new AdFactory(mApplicationContext);
		}

	}

}
