/*
 * Static helper that loads and shows interstitial and banner ads. It tries Facebook Audience
 * Network first and falls back to Google AdMob when the Facebook ad reports an error, reading each
 * unit id from Preferences. loadInterstitial has to run before showInterstitial, which shows
 * whichever network has a loaded ad, Facebook first. Both interstitials start loading again once
 * dismissed, so a later show can find an ad ready. The class also hides the soft keyboard and
 * holds a shared static contact list.
 */
package com.ixmenix.newapp.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.ixmenix.newapp.model.Contact2;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class AdManager {
    /**
     * Created only inside loadAdMobInterstitial, which runs after a Facebook interstitial error.
     */
    private static com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private static InterstitialAd interstitialAd;
    public static Boolean isBannerShown = false;
    public static Boolean isInterstitialShown = false;

    public static ArrayList<Contact2> contactList = new ArrayList<Contact2>();

    /**
     * Any exception, including a null field when nothing has been loaded yet, is caught and
     * printed, so the call then shows nothing.
     */
    public static void showInterstitial() {
        try {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadInterstitial(final Context context) {
        try {
            // Replaces any earlier Facebook interstitial, using the fb_full id.
            interstitialAd = new InterstitialAd(context, Preferences.getFbFull());
            interstitialAd.setAdListener(new InterstitialAdListener() {
                public void onError(Ad ad, AdError adError) {
                    // A Facebook load error moves this slot to AdMob.
                    loadAdMobInterstitial(context);
                }

                public void onAdLoaded(Ad ad) {
                }

                public void onAdClicked(Ad ad) {
                }

                public void onLoggingImpression(Ad ad) {
                }

                public void onInterstitialDisplayed(Ad ad) {
                }

                // Starts loading again right after dismissal, so the next showInterstitial can
                // find a loaded ad.
                public void onInterstitialDismissed(Ad ad) {
                    interstitialAd.loadAd();
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard for the view's window; the view's window token is what identifies
     * that window.
     */
    public static void hideKeyboard(View view, Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Adds a Facebook banner to the layout: 90 dp tall when the smallest screen width is at least
     * 600 dp, otherwise 50. The layout is made visible only when the ad loads. A load error adds
     * an AdMob banner to the same layout.
     */
    public static void showBanner(final LinearLayout layout, final Context context) {
        AdView adView;
        if (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) { // 7" Tablet
            adView = new AdView(context, Preferences.getFbBanner(), AdSize.BANNER_HEIGHT_90);
        } else {
            adView = new AdView(context, Preferences.getFbBanner(), AdSize.BANNER_HEIGHT_50);
        }
        layout.addView(adView);
        adView.setAdListener(new AdListener() {
            public void onError(Ad ad, AdError adError) {
                AdManager.showAdMobBanner(layout, context);
            }

            public void onAdLoaded(Ad ad) {
                layout.setVisibility(View.VISIBLE);
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
    }

    /**
     * Uses the "full" id. Its onAdClosed() callback repeats the call this method ends with.
     */
    private static void loadAdMobInterstitial(Context context) {
        try {
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
            adMobInterstitial.setAdUnitId(Preferences.getFull());
            adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                public void onAdClosed() {
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                }

                public void onAdClicked() {
                }

                public void onAdFailedToLoad(int errorCode) {
                }

                public void onAdLoaded() {
                }

                public void onAdOpened() {
                }

                public void onAdLeftApplication() {
                }
            });
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the "banner" id and the same 600 dp size test. Callback onAdLoaded() shows the layout
     * and onAdFailedToLoad(int) hides it.
     */
    private static void showAdMobBanner(final LinearLayout layout, final Context context) {
        // Added to the layout before its size and id are set. AdMob needs both set before loadAd.
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        layout.addView(adView);
        if (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) { // 7" Tablet
            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        } else {
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        }
        adView.setAdUnitId(Preferences.getBanner());
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            public void onAdClosed() {
            }

            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int errorCode) {
                layout.setVisibility(View.GONE);
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }
        });
    }
}
