/*
 * Reports whether the device has an active network that is both connected and available, through a
 * singleton that keeps the first context it is given.
 */
package com.camera.ringtone.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {
	private static NetworkChecker instance = null;
	private Context context = null;

	private NetworkChecker(Context context) {
		this.context = context;
	}

	public static NetworkChecker getInstance(Context context) {
		if (instance == null)
			instance = new NetworkChecker(context);

		return instance;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network, such as in airplane mode, gives null here.
		if (netInfo == null)
			return false;
		if (!netInfo.isConnected())
			return false;
		return netInfo.isAvailable();
	}

}
