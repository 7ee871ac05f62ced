/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), a device library backed by Google's
 * map server, which can't be had here. The Activity that hosts a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
