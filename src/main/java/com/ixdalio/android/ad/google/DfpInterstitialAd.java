/*
 * Wraps a Google Mobile Ads publisher interstitial behind the common InterstitialAd contract,
 * reporting each stage both to Analytics and to the inherited listener. The constructor only
 * stores the ad unit id and location. load builds a fresh SDK interstitial, decides the location
 * flag from PrivacyDao, attaches a listener that turns SDK callbacks into analytics events and
 * listener calls, and then starts the request. show displays the ad only once the SDK reports it
 * loaded, and destroy drops the instance so that later show calls do nothing.
 */
package com.ixdalio.android.ad.google;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.ixdalio.android.ad.AdFactory;
import com.ixdalio.android.ad.common.AdNetwork;
import com.ixdalio.android.ad.common.InterstitialAd;
import com.ixdalio.android.analytics.Analytics;
import com.ixdalio.android.util.PrivacyDao;

public class DfpInterstitialAd extends InterstitialAd {

	private String adUnitId;
	private Location location;

	/**
	 * Null until load runs and again after destroy; show checks for null before touching it.
	 */
	private PublisherInterstitialAd interstitial = null;

	public DfpInterstitialAd(Context context, String adUnitId, Location location) {
		super(context);

		if (AdFactory.LOG) {
			Log.i("IDMOBILE", "DfpInterstitialAd.new: adUnitId="+adUnitId);
		}

		this.adUnitId = adUnitId;
		this.location = location;
	}

	@Override
	public void load() {
		if (AdFactory.LOG) {
			Log.i("IDMOBILE", "DfpInterstitialAd.load");
		}

		// Every load call creates a new SDK instance and replaces any earlier one held in this
		// field.
		interstitial = new PublisherInterstitialAd(context);
		interstitial.setAdUnitId(adUnitId);

		PrivacyDao privacyDao = new PrivacyDao(context);
		Boolean useLocation = privacyDao.getUseLocation();

		// A stored choice wins; when none is stored (null), location use falls back to the inverse
		// of the opt-out flag. For example, no stored choice and getOptOut() false gives
		// useLocation true, so the request builder receives false.
		if (useLocation == null) {
			useLocation = !privacyDao.getOptOut();
		}

		PublisherAdRequest adRequest = Google.getPublisherAdRequest(location, !useLocation);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (AdFactory.LOG) {
					Log.i("IDMOBILE", "DfpInterstitialAd.load.onAdLoaded: listener="+listener);
				}

				Analytics.getInstance(context).onEvent("dfp-interstitial-loaded");

				if (listener != null) {
					listener.onAdLoaded(DfpInterstitialAd.this);
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Builds the analytics suffix by lowercasing the SDK error message and replacing
				// spaces with hyphens, e.g. a message "No fill" becomes "no-fill" and the event
				// "dfp-interstitial-failed-no-fill".
				String cause = Google.getAdmobErrorMessage(errorCode).toLowerCase().replace(" ", "-");

				if (AdFactory.LOG) {
					Log.e("IDMOBILE", "DfpInterstitialAd.load.onAdFailedToLoad: errorCode="+errorCode+" cause="+cause);
				}

				Analytics.getInstance(context).onEvent("dfp-interstitial-failed-"+cause);

				if (listener != null) {
					listener.onAdFailedToLoad(errorCode, cause);
				}
			}

			@Override
			public void onAdOpened() {
				if (AdFactory.LOG) {
					Log.i("IDMOBILE", "DfpInterstitialAd.load.onAdOpened");
				}

				Analytics.getInstance(context).onEvent("dfp-interstitial-shown");
			}

			@Override
			public void onAdClosed() {
				if (AdFactory.LOG) {
					Log.i("IDMOBILE", "DfpInterstitialAd.load.onAdClosed");
				}

				// Closing the shown ad reaches the listener as onAdSkipped; there is no separate
				// close callback.
				if (listener != null) {
					listener.onAdSkipped(DfpInterstitialAd.this);
				}
			}

			@Override
			public void onAdLeftApplication() {
				if (AdFactory.LOG) {
					Log.i("IDMOBILE", "DfpInterstitialAd.load.onAdLeftApplication");
				}

				Analytics.getInstance(context).onEvent("dfp-interstitial-clicked");
			}
		});

		interstitial.loadAd(adRequest);

		// Sent once loadAd returns, so this event marks the request being issued, not its outcome.
		Analytics.getInstance(context).onEvent("dfp-interstitial-loading");
	}

	@Override
	public void show() {
		if (AdFactory.LOG) {
			Log.i("IDMOBILE", "DfpInterstitialAd.show: interstitial="+interstitial+" isLoaded="+(interstitial != null && interstitial.isLoaded()));
		}

		// Before the load callback, after a failed load, or after destroy this does nothing and
		// sends no event.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();

			Analytics.getInstance(context).onEvent("dfp-interstitial-showing");
		}
	}

	@Override
	public void destroy() {
		if (AdFactory.LOG) {
			Log.i("IDMOBILE", "DfpInterstitialAd.destroy");
		}

		// Only drops the reference; pause and resume below have nothing to forward to the SDK.
		interstitial = null;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public AdNetwork getAdNetwork() {
		return AdNetwork.DFP;
	}

}
