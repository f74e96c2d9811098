/*
 * Describes a home page tab by its name, index and view, plus resource ids for its content list
 * and loading icon.
 */
package com.go.valdatix.views.helper;

import android.view.View;

public interface IHomePageTabView {
	public String getTabName();

	public void setTabName(String tabName);

	public View getLayoutTabView();

	public int getTabIndex();

	public void setTabIndex(int tabIndex);

	public int getContentListResourceId();

	public int getLoadingIconResourceid();
}
