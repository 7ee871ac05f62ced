/*
 * Stand-in for the Google Analytics v2 tracking service (com.google.analytics.tracking.android),
 * which can't be had here. Logs each event with android.util.Log and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	private static final String TAG = "Analytics";

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, category + "/" + action + "/" + label + "/" + value);
	}
}
