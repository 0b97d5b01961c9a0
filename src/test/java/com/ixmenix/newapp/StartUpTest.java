/*
 * Starts ActivityMain with a colour saved beforehand and checks that it is restored, that contacts
 * permissions are requested, and that contacts load once the request is granted. It then checks
 * that a banner whose ad loads all fail ends up hidden.
 */
package com.ixmenix.newapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.ixmenix.newapp.Activity.ActivityMain;
import com.ixmenix.newapp.contacts.ContactListFragment;
import com.ixmenix.newapp.helper.AdManager;
import com.ixmenix.newapp.theme.ThemeColors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, and the ad fallback that every screen's banner rests on. */
public class StartUpTest extends AppTestBase {

    @Test
    public void startRestoresColourAsksForContactsAndLoadsThemOnceGranted() throws Exception {
        int saved = 0xFF1E88E5;
        // The colour is committed before start-up, so start-up reads it back, and both
        // primaryColor and the fourth tab's icon tint must match it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("color", saved).commit();
        ActivityMain activity = startMain();

        assertTrue(RuntimeEnvironment.getApplication() instanceof Appcontroller);
        assertEquals(4, ActivityMain.tabLayout.getTabCount());
        assertEquals(saved, ThemeColors.primaryColor);
        assertEquals(new PorterDuffColorFilter(saved, PorterDuff.Mode.SRC_IN), ActivityMain.tabLayout.getTabAt(3).getIcon().getColorFilter());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Start-up asks for READ_CONTACTS and WRITE_CONTACTS together, in that order.
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), Arrays.asList(asked));

        addContact("Ann", "1");
        // The contact is added only after the request. Granting both permissions with request code
        // 1 then loads it into the contact list.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, ContactListFragment.contactAdapter.getCount());
    }

    @Test
    public void bannerFallsBackToAdMobAndHidesWhenNoAdLoads() {
        ActivityMain activity = startMain();
        LinearLayout banner = new LinearLayout(activity);
        AdManager.showBanner(banner, activity);
        // Idling runs the load failures that the ad stubs post on the main looper. Afterwards the
        // banner has a com.google.android.gms.ads.AdView as its second child and is hidden.
        idle();
        assertEquals(2, banner.getChildCount());
        assertTrue(banner.getChildAt(1) instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
