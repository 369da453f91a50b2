/*
 * Builds the start interstitial from the first network that the ad cascade lists for placement 2,
 * and lists the Leadbolt banner sizes. Only the first network in the cascade is tried. The caller
 * gets back an ad that is already loading and learns the outcome through its listener.
 */
package com.ixdalio.meteocommon.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.ixdalio.android.ad.common.AdListener;
import com.ixdalio.android.ad.common.AdNetwork;
import com.ixdalio.android.ad.common.AdViewConfiguration;
import com.ixdalio.android.ad.common.InterstitialAd;
import com.ixdalio.android.ad.google.DfpInterstitialAd;
import com.ixdalio.android.ad.google.GoogleInterstitialAd;
import com.ixdalio.meteocommon.R;
import com.ixdalio.meteocommon.dao.AdDao;

import java.util.ArrayList;
import java.util.List;

public class AdUtil {

    public static final int PLACEMENT_START_INTERSTITIAL = 2;

    /**
     * Creates the interstitial of the first network of the start placement, sets its listener and
     * loads it. Returns null when that placement has no network to try.
     */
    public static InterstitialAd getInterstitialAndLoad(Activity activity, Location location, AdListener listener) {
        List<AdNetwork> adCascade = new AdDao(activity).getAdCascade(PLACEMENT_START_INTERSTITIAL);
        // A missing or empty cascade maps to NONE, which leads to the null return below.
        AdNetwork adNetwork = adCascade == null || adCascade.isEmpty() ? AdNetwork.NONE : adCascade.get(0);
        InterstitialAd interstitialAd;
        if (adNetwork == AdNetwork.ADMOB) {
            // Each network takes its own ad unit id from string resources, plus the caller's
            // location, which can be null.
            interstitialAd = new GoogleInterstitialAd(activity, activity.getString(R.string.admob_interstitial_id), location);
        } else if (adNetwork == AdNetwork.DFP) {
            interstitialAd = new DfpInterstitialAd(activity, activity.getString(R.string.dfp_interstitial_id), location);
        } else {
            return null;
        }
        // The listener is set before load, so no load outcome can arrive while no listener is in
        // place.
        interstitialAd.setListener(listener);
        interstitialAd.load();
        return interstitialAd;
    }

    public static List<AdViewConfiguration> getLeadboltConfigurations(Context context) {
        // A new list is built on every call, in the form of the apps' AdMob configurations.
        List<AdViewConfiguration> list = new ArrayList<AdViewConfiguration>();
        // Two banner sizes in dp, 320x50 and 728x90, each with its own ad unit id. A fitting step
        // like MainActivity's would choose between them by screen size.
        list.add(new AdViewConfiguration("000000001",
                320,
                50));
        list.add(new AdViewConfiguration("000000002",
                728,
                90));
        return list;
    }

}
