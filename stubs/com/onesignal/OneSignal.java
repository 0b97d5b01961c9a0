// Stand-in for the OneSignal push SDK under the short names that the app calls, a push service
// that is not rebuilt here: init() registers nothing and no notification ever arrives.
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
     * Handler of an opened notification.
     */
    public interface g {
        void a(x result);
    }

    public static class Builder {
        public Builder a(g handler) {
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder c(boolean unsubscribeWhenNotificationsAreDisabled) {
            return this;
        }

        public void init() {
        }
    }
}
