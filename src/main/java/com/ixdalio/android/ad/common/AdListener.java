/*
 * Receives an ad's load result and the end of its display, either skipped or played to the end.
 */
package com.ixdalio.android.ad.common;

public interface AdListener {

	void onAdLoaded(Ad ad);

	void onAdFailedToLoad(int errorCode, String errorMessage);

	void onAdSkipped(Ad ad);

	void onAdEnded(Ad ad);

}
