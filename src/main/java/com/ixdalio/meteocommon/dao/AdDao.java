/*
 * Reads two resource arrays, the ad-free products and the per-placement network cascades, and
 * turns a stored city into a location for ad requests. getPaid asks a new Billing about each
 * ad-free product and returns true at the first one that is paid.
 */
package com.ixdalio.meteocommon.dao;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.ixdalio.android.ad.common.AdNetwork;
import com.ixdalio.android.billing.Billing;
import com.ixdalio.meteocommon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad settings (res/values/ads.xml) and whether the user has paid to remove the ads.
 */
public class AdDao {

    private Context context;

    public AdDao(Context context) {
        this.context = context;
    }

    public boolean getPaid() {
        Billing billing = new Billing(context);
        // An empty product array means the user never counts as paid.
        for (String productId : context.getResources().getStringArray(R.array.adfree_products)) {
            if (billing.hasPaid(productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ad networks of a placement in the order to try them, or null for a placement that has
     * none. Each setting reads "placement:NETWORK,NETWORK".
     */
    public List<AdNetwork> getAdCascade(int placement) {
        for (String cascade : context.getResources().getStringArray(R.array.ad_cascades)) {
            String[] parts = cascade.split(":");
            // "2:DFP,ADMOB" for placement 2 gives [DFP, ADMOB]. A setting with no colon, a
            // non-numeric placement or an unknown network name throws.
            if (Integer.parseInt(parts[0]) == placement) {
                List<AdNetwork> adNetworks = new ArrayList<AdNetwork>();
                for (String adNetwork : parts[1].split(",")) {
                    adNetworks.add(AdNetwork.valueOf(adNetwork));
                }
                return adNetworks;
            }
        }
        // Returns null rather than an empty list; AdUtil treats both as no network.
        return null;
    }

    public Location getLocationForAd(Address city) {
        // Both coordinates are required, since a stored city can lack them.
        if (city == null || !city.hasLatitude() || !city.hasLongitude()) {
            return null;
        }
        // "city" is only the provider name that the Location carries.
        Location location = new Location("city");
        location.setLatitude(city.getLatitude());
        location.setLongitude(city.getLongitude());
        return location;
    }

}
