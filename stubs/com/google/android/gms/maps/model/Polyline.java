/*
 * Stand-in for the Google Maps Android API v2 (a renderer that is not available here): it draws
 * nothing, keeps what the app put on the map, and plays taps through the app's listeners.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
	private final List<LatLng> points;

	public Polyline(List<LatLng> points) {
		this.points = points;
	}

	/**
	 * The colour is dropped here; the real polyline is drawn in it.
	 */
	public void setColor(int color) {
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
