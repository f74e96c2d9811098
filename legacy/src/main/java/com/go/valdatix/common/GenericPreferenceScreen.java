package com.go.valdatix.common;

import com.go.valdatix.news.GenericPreferenceActivity;

/**
 * The settings screen of the older screens' common menu: the app's settings screen.
 */
public class GenericPreferenceScreen extends GenericPreferenceActivity {
}
