// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ad ever
// loads, so every load reports an error to its listener.
package com.google.android.gms.ads;

/**
 * Ad sizes: BANNER the phone banner, SMART_BANNER the tablet banner.
 */
public class AdSize {
    /**
     * Carries no width or height, unlike the SDK's sizes.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();
}
