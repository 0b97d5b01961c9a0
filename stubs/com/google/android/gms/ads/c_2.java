// Stand-in for the Google Mobile Ads SDK under the short names that the app calls, an ad service
// that is not rebuilt here: no ad ever loads, so every load reports an error to its listener.
package com.google.android.gms.ads;

/**
 * Ad request, made by its builder a_2.
 */
public class c_2 {
    public static class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
