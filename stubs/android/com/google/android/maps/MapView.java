/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), a device library backed by Google's
 * map server, which can't be had here. Draws no tiles: a plain background with its overlays on
 * top, an equirectangular projection around a centre and a zoom level, children laid out at their
 * map points, and a tap handed to the overlays.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 1;
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/** Pixels that a span of microdegrees covers at a zoom level: 256 px for 360 degrees at zoom 0. */
	static double pixels(int spanE6, int zoom) {
		return spanE6 * 256.0 * (1 << zoom) / 360E6;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	int setZoomLevel(int zoom) {
		zoomLevel = Math.max(1, Math.min(MAX_ZOOM, zoom));
		requestLayout();
		invalidate();
		return zoomLevel;
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	public Projection getProjection() {
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null) {
					out = new Point();
				}
				out.x = getWidth() / 2 + (int) Math.round(pixels(in.getLongitudeE6() - center.getLongitudeE6(), zoomLevel));
				out.y = getHeight() / 2 - (int) Math.round(pixels(in.getLatitudeE6() - center.getLatitudeE6(), zoomLevel));
				return out;
			}

			@Override
			public GeoPoint fromPixels(int x, int y) {
				double perPixel = 360E6 / (256.0 * (1 << zoomLevel));
				return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) * perPixel),
						center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) * perPixel));
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE0));
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true);
		}
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this)) {
						break;
					}
				}
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			Point p = lp.point != null ? getProjection().toPixels(lp.point, null) : new Point();
			int left = p.x + lp.x;
			int top = p.y + lp.y;
			if ((lp.alignment & LayoutParams.CENTER_HORIZONTAL) != 0) {
				left -= w / 2;
			}
			if ((lp.alignment & LayoutParams.BOTTOM) != 0) {
				top -= h;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0, LayoutParams.TOP_LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0, 0, LayoutParams.TOP_LEFT);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = 0;
		public static final int CENTER_HORIZONTAL = 1;
		public static final int BOTTOM = 2;
		public static final int BOTTOM_CENTER = BOTTOM | CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
