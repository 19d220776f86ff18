/*
 * Supplies what goes inside a map marker's info window: the marker's snippet, shown in a single
 * text view.
 */
package com.application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.application.dakitrack.R;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window showing the marker's snippet in the infowindow_map layout, inside the map's frame.
 */
public class myInfoWindowAdapter implements InfoWindowAdapter {
	private final LayoutInflater inflater;

	public myInfoWindowAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * Returning null makes the map draw its default window frame and then ask getInfoContents for
	 * what goes inside it.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// A new view is inflated for every window opened, with no parent view.
		View view = inflater.inflate(R.layout.infowindow_map, null);
		((TextView) view.findViewById(R.id.infowindowSpinnet)).setText(marker.getSnippet());
		return view;
	}
}
