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
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e;
import com.google.android.gms.ads.h;

import java.util.ArrayList;

/**
 * Static ad state shared across the app. The Facebook Audience Network is tried first, with a
 * second path used after its errors.
 */
public class AdManager {
    private static h adMobInterstitial;
    private static InterstitialAd interstitialAd;
    public static Boolean isBannerShown = false;
    public static Boolean isInterstitialShown = false;

    public static ArrayList<Contact2> contactList = new ArrayList<Contact2>();

    /**
     * The Facebook interstitial is tried before the fallback. Exceptions are caught and printed,
     * including those from a field not yet set before any load, so an early call shows nothing.
     */
    public static void showInterstitial() {
        try {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (adMobInterstitial.c()) {
                adMobInterstitial.f();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new Facebook interstitial with the "fb_full" id, replacing the previous
     * one.
     */
    public static void loadInterstitial(final Context context) {
        try {
            interstitialAd = new InterstitialAd(context, Preferences.getFbFull());
            interstitialAd.setAdListener(new InterstitialAdListener() {
                public void onError(Ad ad, AdError adError) {
                    // A Facebook load error switches to the fallback interstitial. The Facebook ad
                    // is not retried after that.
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

                public void onInterstitialDismissed(Ad ad) {
                    // Reloads after dismissal so the next showInterstitial has an ad ready.
                    interstitialAd.loadAd();
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(View view, Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A smallestScreenWidthDp of 600 or more gets the 90 dp banner, otherwise 50 dp. The layout is
     * made visible only when an ad loads. On error, the fallback banner is added to the same
     * layout next to the failed view.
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
     * Uses the "full" id. Its d() callback repeats the call this method ends with.
     */
    private static void loadAdMobInterstitial(Context context) {
        try {
            adMobInterstitial = new h(context);
            adMobInterstitial.a(Preferences.getFull());
            adMobInterstitial.a(new a_2() {
                public void d() {
                    adMobInterstitial.a(new c_2.a_2().a());
                }

                public void e() {
                }

                public void a(int i) {
                }

                public void a() {
                }

                public void b() {
                }

                public void c() {
                }
            });
            adMobInterstitial.a(new c_2.a_2().a());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the "banner" id and the same 600 dp size test. Callback a() shows the layout and a(int)
     * hides it.
     */
    private static void showAdMobBanner(final LinearLayout layout, final Context context) {
        e adView = new e(context);
        layout.addView(adView);
        if (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) { // 7" Tablet
            adView.setAdSize(d_2.i);
        } else {
            adView.setAdSize(d_2.c);
        }
        adView.setAdUnitId(Preferences.getBanner());
        adView.a(new c_2.a_2().a());
        adView.setAdListener(new a_2() {
            public void d() {
            }

            public void a() {
                layout.setVisibility(View.VISIBLE);
            }

            public void a(int i) {
                layout.setVisibility(View.GONE);
            }

            public void b() {
            }

            public void c() {
            }
        });
    }
}
