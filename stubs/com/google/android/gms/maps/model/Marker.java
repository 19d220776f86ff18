/*
 * Stand-in for the Google Maps Android API v2 (a renderer that is not available here): it draws
 * nothing, keeps what the app put on the map, and plays taps through the app's listeners.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private final String title;
	private final LatLng position;
	private final BitmapDescriptor icon;
	private String snippet;

	public Marker(MarkerOptions options) {
		title = options.getTitle();
		position = options.getPosition();
		icon = options.getIcon();
		snippet = options.getSnippet();
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
}
