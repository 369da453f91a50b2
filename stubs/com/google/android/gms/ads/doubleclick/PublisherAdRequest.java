// Stand-in for Google Mobile Ads, which can't be had here: a DFP ad request, which is an AdRequest
// here.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;

import com.google.android.gms.ads.AdRequest;

public class PublisherAdRequest extends AdRequest {

    private PublisherAdRequest(Location location) {
        super(location);
    }

    public static class Builder extends AdRequest.Builder {
        @Override
        public PublisherAdRequest build() {
            return new PublisherAdRequest(location);
        }
    }
}
