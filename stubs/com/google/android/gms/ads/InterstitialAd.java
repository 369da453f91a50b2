// Stand-in for Google Mobile Ads, which can't be had here. There is no ad network: loadAd reports
// onAdLoaded on the main thread; show() reports onAdOpened, then onAdClosed, as the stand-in has
// no ad screen to keep open.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always succeeds in this stub; the real loadAd can instead report onAdFailedToLoad with an
     * error code.
     */
    public void loadAd(AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("MobileAds", "interstitial " + adUnitId + " shown, and closed at once: the stand-in has no ad screen");
        loaded = false;
        adListener.onAdOpened();
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdClosed();
            }
        });
    }
}
