// Stand-in for the Google Mobile Ads SDK under the short names that the app calls, an ad service
// that is not rebuilt here: no ad ever loads, so every load reports an error to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Banner view.
 */
public class e extends View {
    private a_2 listener;

    public e(Context context) {
        super(context);
    }

    public void setAdSize(d_2 adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    /**
     * Loads a request: the failure reaches the listener that is set by the time it is delivered.
     */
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
}
