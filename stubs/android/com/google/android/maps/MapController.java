/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), a device library backed by Google's
 * map server, which can't be had here. Moves and zooms its MapView.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		return mapView.setZoomLevel(zoomLevel);
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Takes the deepest zoom at which the spans, in microdegrees, fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > 1 && (MapView.pixels(latSpanE6, zoom) > mapView.getHeight()
				|| MapView.pixels(lonSpanE6, zoom) > mapView.getWidth())) {
			zoom--;
		}
		mapView.setZoomLevel(zoom);
	}
}
