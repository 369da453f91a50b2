// Stand-in for Google Mobile Ads, which can't be had here: an ad request and its error codes.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Location location;

    protected AdRequest(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public static class Builder {
        protected Location location;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(location);
        }
    }
}
