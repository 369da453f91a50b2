/*
 * Builds Google Mobile Ads requests, standard and publisher, that carry a location only when one
 * is given and not suppressed, and turns AdMob load error codes into short messages.
 */
package com.ixdalio.android.ad.google;

import android.location.Location;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public class Google {

	public static AdRequest getAdRequest(Location location, boolean noLocation) {
		AdRequest.Builder builder = new AdRequest.Builder();

		// noLocation overrides a non-null location; MainActivity passes !useLocation so the user's
		// choice holds, and a null location gives a request without one.
		if (location != null && !noLocation) {
			builder.setLocation(location);
		}

		return builder.build();
	}

	public static PublisherAdRequest getPublisherAdRequest(Location location, boolean noLocation) {
		PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

		if (location != null && !noLocation) {
			builder.setLocation(location);
		}

		return builder.build();
	}

	public static String getAdmobErrorMessage(int errorCode) {
		// Any code outside the four known constants falls through to "Unknown error".
		switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				return "Internal error";
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				return "Invalid request";
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				return "Network error";
			case AdRequest.ERROR_CODE_NO_FILL:
				return "No fill";
			default:
				return "Unknown error";
		}
	}

}
