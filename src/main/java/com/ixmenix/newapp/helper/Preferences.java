/*
 * Static getters and setters for string settings kept in the app's "Appcontroller" shared
 * preferences file: ad unit ids, an app id, a path, text size and menu order. Each call fetches
 * the preferences through the Appcontroller instance. Setters write with apply(), which updates
 * memory at once and saves to disk in the background. Missing ad ids, app id and path read as
 * empty strings, text size defaults to "Medium" and menu order to "bt_addContact_first".
 */
package com.ixmenix.newapp.helper;

import android.content.SharedPreferences;

import com.ixmenix.newapp.Appcontroller;

public class Preferences {

    private static final String APP_ID_KEY = "app_id";
    private static final String BANNER_KEY = "banner";
    private static final String FB_BANNER_KEY = "fb_banner";
    private static final String FB_FULL_KEY = "fb_full";
    private static final String FULL_KEY = "full";
    private static final String MENU_ORDER_KEY = "Menu_Order";
    private static final String PATH_KEY = "Path";
    private static final String TEXT_SIZE_KEY = "TextSize";


    public static String getAppId() { return getPreferences().getString(APP_ID_KEY, ""); }

    public static void setAppId(String appId) { getPreferences().edit().putString(APP_ID_KEY, appId).apply(); }


    public static String getBanner() { return getPreferences().getString(BANNER_KEY, ""); }

    public static void setBanner(String banner) { getPreferences().edit().putString(BANNER_KEY, banner).apply(); }


    public static String getFbBanner() { return getPreferences().getString(FB_BANNER_KEY, ""); }

    public static void setFbBanner(String fbBanner) { getPreferences().edit().putString(FB_BANNER_KEY, fbBanner).apply(); }


    public static String getFbFull() { return getPreferences().getString(FB_FULL_KEY, ""); }

    public static void setFbFull(String fbFull) { getPreferences().edit().putString(FB_FULL_KEY, fbFull).apply(); }


    public static String getPath() { return getPreferences().getString(PATH_KEY, ""); }

    public static void setPath(String path) { getPreferences().edit().putString(PATH_KEY, path).apply(); }


    /**
     * Package-private; AdManager in this package reads it for the AdMob interstitial unit id.
     */
    static String getFull() { return getPreferences().getString(FULL_KEY, ""); }

    public static void setFull(String full) { getPreferences().edit().putString(FULL_KEY, full).apply(); }


    public static String getTextSize() { return getPreferences().getString(TEXT_SIZE_KEY, "Medium"); }

    public static void setTextSize(String textSize) { getPreferences().edit().putString(TEXT_SIZE_KEY, textSize).apply(); }

    public static String getMenuOrder() { return getPreferences().getString(MENU_ORDER_KEY, "bt_addContact_first"); }

    public static void setMenuOrder(String menuOrder) { getPreferences().edit().putString(MENU_ORDER_KEY, menuOrder).apply(); }


    private static SharedPreferences getPreferences() {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return Appcontroller.getOrCreateInstance().getSharedPreferences("Appcontroller", 0);
    }

}
