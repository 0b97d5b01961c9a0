// Stand-in for the Google Mobile Ads SDK under the short names that the app calls, an ad service
// that is not rebuilt here: no ad ever loads, so every load reports an error to its listener.
package com.google.android.gms.ads;

/**
 * Ad sizes: c the phone banner, i the tablet banner.
 */
public class d_2 {
    public static final d_2 c = new d_2();
    public static final d_2 i = new d_2();
}
