/*
 * Reports whether the device has an active, connected network, asking the ConnectivityManager of
 * the context given at construction.
 */
package com.prilavia.educationboardresults;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnectionDetector {

	private Context context;

	public InternetConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectedToInternet() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network counts as not connected.
		return netInfo != null && netInfo.isConnected();
	}
}
