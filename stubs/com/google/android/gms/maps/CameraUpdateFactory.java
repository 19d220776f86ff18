/*
 * Stand-in for the Google Maps Android API v2 (a renderer that is not available here): it draws
 * nothing, keeps what the app put on the map, and plays taps through the app's listeners.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	/**
	 * Width, height and padding are ignored here, unlike in the real factory.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		return new CameraUpdate(bounds, null);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}
}
