// Stand-in for Google Mobile Ads, which can't be had here: a DFP interstitial, which behaves as the
// stand-in InterstitialAd.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd {

    public PublisherInterstitialAd(Context context) {
        super(context);
    }
}
