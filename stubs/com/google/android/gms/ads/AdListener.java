// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ad ever
// loads, so every load reports an error to its listener.
package com.google.android.gms.ads;

/**
 * Ad listener: every event has an empty default.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
