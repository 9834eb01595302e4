// Stand-in for the Baidu map SDK's BaiduMap: the state behind a MapView (markers, location layer, centre,
// listeners). Screen and map points are related by a flat projection around the centre at a fixed scale;
// a tap reaches the marker click listener for a marker drawn near it, otherwise the map click listener.
package com.baidu.mapapi.map;

import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	static final float METRES_PER_PIXEL = 5f;
	private static final float TAP_RADIUS_PX = 40f;		// a marker this near the tap is hit
	private static final double METRES_PER_DEGREE = 111320;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private LatLng center = new LatLng(39.915, 116.404);	// 北京, until the app moves the map

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Shows or hides the location layer (the MyLocationData point). */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// Here the map jumps at once and keeps only the target, but the Baidu SDK animates and
		// also applies zoom.
		center = update.target;
		view.invalidate();
	}

	/** Adds a marker (the only overlay kind here) and returns it. */
	public Marker addOverlay(OverlayOptions options) {
		// Here options that are not markers throw ClassCastException, but the Baidu SDK also adds
		// polylines, circles and other overlays.
		Marker marker = new Marker(this, (MarkerOptions) options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	void remove(Marker marker) {
		markers.remove(marker);
		view.invalidate();
	}

	/** Markers now on the map, in the order added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/** Centre of the map. */
	public LatLng getCenter() {
		return center;
	}

	/** The last location data set, or null. */
	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	PointF toScreen(LatLng p) {
		double dx = (p.longitude - center.longitude) * METRES_PER_DEGREE * Math.cos(Math.toRadians(center.latitude));
		double dy = (p.latitude - center.latitude) * METRES_PER_DEGREE;
		return new PointF((float) (view.getWidth() / 2f + dx / METRES_PER_PIXEL), (float) (view.getHeight() / 2f - dy / METRES_PER_PIXEL));
	}

	LatLng fromScreen(float x, float y) {
		double dx = (x - view.getWidth() / 2f) * METRES_PER_PIXEL, dy = (view.getHeight() / 2f - y) * METRES_PER_PIXEL;
		return new LatLng(center.latitude + dy / METRES_PER_DEGREE,
				center.longitude + dx / (METRES_PER_DEGREE * Math.cos(Math.toRadians(center.latitude))));
	}

	/** A tap at view point (x, y). */
	void tap(float x, float y) {
		Marker hit = null;
		float best = TAP_RADIUS_PX;
		for (Marker m : markers) {
			PointF p = toScreen(m.getPosition());
			float d = (float) Math.hypot(p.x - x, p.y - y);
			if (d <= best) {
				best = d;
				hit = m;
			}
		}
		if (hit != null && markerClickListener != null) {
			markerClickListener.onMarkerClick(hit);
		} else if (mapClickListener != null) {
			mapClickListener.onMapClick(fromScreen(x, y));
		}
	}
}
