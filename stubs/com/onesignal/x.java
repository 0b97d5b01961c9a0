// Stand-in for the OneSignal push SDK under the short names that the app calls, a push service
// that is not rebuilt here: init() registers nothing and no notification ever arrives.
package com.onesignal;

import org.json.JSONObject;

/**
 * An opened notification: d.f is its additional data.
 */
public class x {
    public Payload d;

    public static class Payload {
        public JSONObject f;
    }
}
