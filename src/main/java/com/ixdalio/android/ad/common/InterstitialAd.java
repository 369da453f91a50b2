/*
 * Common type for the interstitials that AdUtil builds, adding nothing to Ad beyond the type.
 */
package com.ixdalio.android.ad.common;

import android.content.Context;

public abstract class InterstitialAd extends Ad {

	public InterstitialAd(Context context) {
		super(context);
	}

}
