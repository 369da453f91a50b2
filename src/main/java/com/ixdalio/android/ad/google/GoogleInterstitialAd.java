/*
 * Wraps the plain Google Mobile Ads interstitial (not the publisher variant) behind the common
 * InterstitialAd contract, with the same flow as the publisher wrapper but "admob-" event names
 * and the ADMOB network. The constructor stores the ad unit and location; load creates the SDK
 * instance, builds the request from the privacy setting, hooks SDK callbacks to analytics and the
 * inherited listener, then requests the ad. show only acts on a loaded instance, and destroy
 * clears it.
 */
package com.ixdalio.android.ad.google;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ixdalio.android.ad.AdFactory;
import com.ixdalio.android.ad.common.AdNetwork;
import com.ixdalio.android.ad.common.InterstitialAd;
import com.ixdalio.android.analytics.Analytics;
import com.ixdalio.android.util.PrivacyDao;

public class GoogleInterstitialAd extends InterstitialAd {

	private String adUnitId;
	private Location location;

	/**
	 * Fully qualified because the superclass shares the simple name InterstitialAd; null until
	 * load and after destroy.
	 */
	private com.google.android.gms.ads.InterstitialAd interstitial = null;

	public GoogleInterstitialAd(Context context, String adUnitId, Location location) {
		super(context);

		if (AdFactory.LOG) {
			Log.i("IDMOBILE", "GoogleInterstitialAd.new: adUnitId="+adUnitId);
		}

		this.adUnitId = adUnitId;
		this.location = location;
	}

	@Override
	public void load() {
		// A new SDK instance per load; any previous one is simply replaced.
		interstitial = new com.google.android.gms.ads.InterstitialAd(context);
		interstitial.setAdUnitId(adUnitId);

		PrivacyDao privacyDao = new PrivacyDao(context);
		Boolean useLocation = privacyDao.getUseLocation();

		// Without a stored choice, location use is the inverse of the opt-out flag: opted out
		// gives useLocation false, so the builder gets true.
		if (useLocation == null) {
			useLocation = !privacyDao.getOptOut();
		}

		// Uses Google.getAdRequest rather than the publisher request builder used for DFP.
		AdRequest adRequest = Google.getAdRequest(location, !useLocation);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (AdFactory.LOG)
					Log.i("IDMOBILE", "GoogleInterstitialAd.load.onAdLoaded: listener="+listener);

				Analytics.getInstance(context).onEvent("admob-interstitial-loaded");

				if (listener != null) {
					listener.onAdLoaded(GoogleInterstitialAd.this);
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (AdFactory.LOG) {
					Log.e("IDMOBILE", "GoogleInterstitialAd.load.onAdFailedToLoad: errorCode=" + errorCode);
				}

				// Lowercases the error message and swaps spaces for hyphens so it can end an event
				// name, e.g. "No fill" gives "admob-interstitial-failed-no-fill".
				String cause = Google.getAdmobErrorMessage(errorCode).toLowerCase().replace(" ", "-");

				Analytics.getInstance(context).onEvent("admob-interstitial-failed-"+cause);

				if (listener != null) {
					listener.onAdFailedToLoad(errorCode, cause);
				}
			}

			@Override
			public void onAdOpened() {
				if (AdFactory.LOG) {
					Log.i("IDMOBILE", "GoogleInterstitialAd.load.onAdOpened");
				}

				Analytics.getInstance(context).onEvent("admob-interstitial-shown");
			}

			@Override
			public void onAdClosed() {
				if (AdFactory.LOG) {
					Log.i("IDMOBILE", "GoogleInterstitialAd.load.onAdClosed");
				}

				// A closed ad is reported to the listener as skipped.
				if (listener != null) {
					listener.onAdSkipped(GoogleInterstitialAd.this);
				}
			}

			@Override
			public void onAdLeftApplication() {
				if (AdFactory.LOG) {
					Log.i("IDMOBILE", "GoogleInterstitialAd.load.onAdLeftApplication");
				}

				Analytics.getInstance(context).onEvent("admob-interstitial-clicked");
			}
		});

		interstitial.loadAd(adRequest);

		Analytics.getInstance(context).onEvent("admob-interstitial-loading");
	}

	@Override
	public void destroy() {
		// Dropping the reference makes any later show call a no-op until load runs again.
		interstitial = null;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		if (AdFactory.LOG) {
			Log.i("IDMOBILE", "GoogleInterstitialAd.show");
		}

		// Only shows when the SDK reports the ad loaded, so early, failed or destroyed states send
		// no "showing" event.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();

			Analytics.getInstance(context).onEvent("admob-interstitial-showing");
		}
	}

	@Override
	public AdNetwork getAdNetwork() {
		return AdNetwork.ADMOB;
	}

}
