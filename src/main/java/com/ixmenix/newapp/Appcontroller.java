/*
 * Application class that installs MultiDex and, at startup, initializes mobile ads and OneSignal
 * push notifications. It keeps a static reference to the running instance, set by both the
 * constructor and onCreate and returned by getInstance. Incoming notifications go to
 * NotificationHandler, which only logs a "customkey" value from the payload's additional data.
 */
package com.ixmenix.newapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.ixmenix.newapp.helper.Preferences;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class Appcontroller extends Application {
    public static Appcontroller instance;
    public Appcontroller() {
        instance = this;
    }
    public static synchronized Appcontroller getInstance() {
        return instance;
    }
    public static Appcontroller getOrCreateInstance() {
        if (instance == null) {
            instance = new Appcontroller();
        }
        return instance;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here lets classes in
        // secondary dex files load in time.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, Preferences.getAppId());
        // Notifications that arrive while the app is in front are shown as system notifications,
        // and the device unsubscribes when notifications are disabled.
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new NotificationHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addDataScheme("package");
        instance = this;
    }
    private class NotificationHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification notification) {
            JSONObject data = notification.payload.additionalData;
            if (data != null) {
                // optString with a null fallback returns null when the key is absent, so nothing
                // is logged in that case.
                String customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }
        }
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
