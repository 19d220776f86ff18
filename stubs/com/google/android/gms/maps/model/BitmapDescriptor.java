/*
 * Stand-in for the Google Maps Android API v2 (a renderer that is not available here): it draws
 * nothing, keeps what the app put on the map, and plays taps through the app's listeners.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** The drawable the icon was made from. */
	public int getResourceId() {
		// The real descriptor offers no such getter.
		return resourceId;
	}
}
