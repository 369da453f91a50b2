// Stand-in for Google Mobile Ads, which can't be had here: a banner view that keeps its ad unit
// id and size. There is no ad network, so loading shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * Ignores the request here; the real AdView fetches and displays an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
