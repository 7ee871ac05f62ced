/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), a device library backed by Google's
 * map server, which can't be had here. Once enabled, it listens to the location providers and
 * draws a dot at the device's newest known location, until disabled.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager locationManager;
	private final MapView mapView;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	public boolean enableMyLocation() {
		enabled = true;
		List<String> providers = locationManager.getProviders(true);
		for (String provider : providers) {
			locationManager.requestLocationUpdates(provider, 1000, 0, this);
		}
		return !providers.isEmpty();
	}

	public void disableMyLocation() {
		enabled = false;
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		mapView.postInvalidate();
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
