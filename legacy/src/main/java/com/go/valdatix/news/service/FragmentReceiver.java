package com.go.valdatix.news.service;

import android.content.BroadcastReceiver;

/**
 * Receiver of the "com.go.valdatix.news.services.FragmentLoaded" broadcast that a list fragment
 * sends once its feed is loaded.
 */
public abstract class FragmentReceiver extends BroadcastReceiver {
}
