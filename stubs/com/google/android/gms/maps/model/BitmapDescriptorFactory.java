/*
 * Stand-in for the Google Maps Android API v2 (a renderer that is not available here): it draws
 * nothing, keeps what the app put on the map, and plays taps through the app's listeners.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
