// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ad ever
// loads, so every load reports an error to its listener.
package com.google.android.gms.ads;

/**
 * Ad request, made by its Builder.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
