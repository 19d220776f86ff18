/*
 * Reports whether the device has a connected network, reading the connectivity service each time
 * it is asked.
 */
package com.torranor.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network. Built in field initialisers, before the
 * activity has a base context, so the constructor only keeps the context.
 */
public class CheckConnectivity {
	private Context context;

	public CheckConnectivity(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// When there is no active network the info is null, and that counts as offline;
		// Harness.offline forces this case.
		return info != null && info.isConnected();
	}
}
