/*
 * Turns a latitude and longitude into a readable address through the platform Geocoder, asking it
 * for a single match.
 */
package com.torranor.utilities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding of a position.
 */
public class AdresseUtilities {

	/**
	 * Returns the address line and the country of the position, or null when none is found.
	 */
	public static String[] getAdresse(double latitude, double longitude, Context context) {
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				return new String[] { address.getAddressLine(0), address.getCountryName() };
			}
		} catch (IOException e) {
			// A geocoder failure, such as having no network, is logged and ends in the same null
			// as finding no match. The empty-string prefix keeps a null message printable.
			Log.e("AdresseUtilities", "" + e.getMessage());
		}
		return null;
	}
}
