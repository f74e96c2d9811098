package com.go.valdatix.views.listener;

import com.go.valdatix.views.CustomViewFlipper;
import com.go.valdatix.views.ViewSwitcher;

/**
 * You can set an instance of this listener to a {@link ViewSwitcher} to be notified
 * when the user switches from one screen to another in this widget.
 * 
 */
public interface OnScreenSwitchListener {
	/**
	 * Notifies the listener about which screen is supposed to be visble now.
	 * @param oldScreen The screen index that we are switching from.
	 * @param newScreen The screen index that we are switching to.
	 */
	void onScreenSwitched(int oldScreen, int newScreen);

	/**
	 * Notifies the listener when the number of available page count is changed by the ViewSwitcher
	 * @param viewSwitcher
	 */
	void onPageCountChange(ViewSwitcher viewSwitcher);
	
	/**
	 * This is the same page-count notification, sent from a CustomViewFlipper. Implementers
	 * receive it separately from the ViewSwitcher variant.
	 */
	void onPageCountChange(CustomViewFlipper customViewFlipper);
}
