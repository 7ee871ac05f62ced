/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), a device library backed by Google's
 * map server, which can't be had here. Once enabled, draws a dot at the device's newest known
 * location.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {
	private final LocationManager locationManager;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableMyLocation() {
		enabled = true;
		return !locationManager.getProviders(true).isEmpty();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!enabled || shadow) {
			return;
		}
		for (String provider : locationManager.getProviders(true)) {
			Location l = locationManager.getLastKnownLocation(provider);
			if (l != null) {
				Point p = mapView.getProjection().toPixels(new GeoPoint((int) (l.getLatitude() * 1E6),
						(int) (l.getLongitude() * 1E6)), null);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.BLUE);
				canvas.drawCircle(p.x, p.y, 8, paint);
				return;
			}
		}
	}
}
