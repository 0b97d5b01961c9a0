// Stand-in for the Google Mobile Ads SDK under the short names that the app calls, an ad service
// that is not rebuilt here: no ad ever loads, so every load reports an error to its listener.
package com.google.android.gms.ads;

/**
 * Ad listener: a() loaded, a(int) failed with an error code, b() to e() the other ad events.
 */
public abstract class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
