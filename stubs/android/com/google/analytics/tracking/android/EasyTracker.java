/*
 * Stand-in for the Google Analytics v2 tracking service (com.google.analytics.tracking.android),
 * which can't be had here. Hands out the one Tracker, which logs events and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	public void setContext(Context context) {
	}
}
