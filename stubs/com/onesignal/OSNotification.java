// Stand-in for the OneSignal push SDK, a push service that is not rebuilt here: init() registers
// nothing and no notification ever arrives.
package com.onesignal;

import org.json.JSONObject;

/**
 * A received notification: payload.additionalData is its additional data.
 */
public class OSNotification {
    public OSNotificationPayload payload;

    public static class OSNotificationPayload {
        public JSONObject additionalData;
    }
}
