/*
 * Stand-in for the Google Maps Android API v2 (a renderer that is not available here): it draws
 * nothing, keeps what the app put on the map, and plays taps through the app's listeners.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	private final LatLngBounds bounds;
	private final Float zoom;

	CameraUpdate(LatLngBounds bounds, Float zoom) {
		this.bounds = bounds;
		this.zoom = zoom;
	}

	/**
	 * Bounds only recentre the camera here; the real map also zooms to fit them.
	 */
	CameraPosition applyTo(CameraPosition camera) {
		return new CameraPosition(bounds != null ? bounds.getCenter() : camera.target, zoom != null ? zoom : camera.zoom);
	}
}
