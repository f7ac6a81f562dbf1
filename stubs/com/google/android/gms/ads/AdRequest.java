// Stand-in for the ad service's AdRequest (the ad SDK is not served here): it carries nothing, as
// the stand-in InterstitialAd sends no request.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * Ignores the id; the real builder marks that device for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
