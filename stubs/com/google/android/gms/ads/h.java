// Stand-in for the Google Mobile Ads SDK under the short names that the app calls, an ad service
// that is not rebuilt here: no ad ever loads, so every load reports an error to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial ad: a(String) sets its unit id, a(a_2) its listener, a(c_2) loads, c() tells
 * whether one is loaded and f() shows it.
 */
public class h {
    private a_2 listener;

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(3);
                }
            }
        });
    }

    public boolean c() {
        return false;
    }

    public void f() {
    }
}
