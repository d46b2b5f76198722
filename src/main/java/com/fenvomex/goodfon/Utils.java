/*
 * Two static checks of device state, one for a connected active network and one for mounted
 * external storage. Both read the current state on each call and keep nothing between calls.
 */
package com.fenvomex.goodfon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * Checks of the device's state that the screens make before they download or cache anything.
 */
public class Utils {

	/**
	 * Returns true when the active network is connected.
	 */
	public static boolean isInternetAvailable(Context aContext)
	{
		ConnectivityManager manager = (ConnectivityManager)aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Returns true when external storage is mounted.
	 */
	public static boolean externalMemoryAvailable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
