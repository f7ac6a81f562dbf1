// Stand-in for the ad service's AdListener (the ad SDK is not served here): every callback does
// nothing unless overridden.
package com.google.android.gms.ads;

/**
 * Only three callbacks; the real class also has onAdOpened.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
