// Stand-in for the OneSignal push SDK, a push service that is not rebuilt here: init() registers
// nothing and no notification ever arrives.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    /**
     * Handler of a received notification.
     */
    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static class Builder {
        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        /**
         * Registers nothing and drops the handler, so notificationReceived never runs, unlike in
         * the SDK.
         */
        public void init() {
        }
    }
}
