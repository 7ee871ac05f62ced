/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), a device library backed by Google's
 * map server, which can't be had here. Converts between map points and the MapView's pixels.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	/** Fills out, or a new Point when out is null, with the pixel of the point in the view. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
