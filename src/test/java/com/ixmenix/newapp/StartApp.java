/*
 * Runs the app on the JVM and records what start-up produces. It registers the in-memory contacts
 * provider, starts ActivityMain, prints the selected page and the tab count, and writes the drawn
 * window to a PNG.
 */
package com.ixmenix.newapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.View;

import com.ixmenix.newapp.Activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import host.contacts.DeviceContactsProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -B test -Dtest=StartApp` does the host's part, launches ActivityMain and draws
 * its screen into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Registered before the activity is built, so the app's first contacts queries find a
        // provider.
        Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Idling runs the callbacks posted during start-up, such as the ad stubs' load failures,
        // before anything is read or drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int page = ActivityMain.tabLayout.getSelectedTabPosition();
        System.out.println("Main screen: page " + page + " ("
                + activity.getSupportFragmentManager().getFragments().get(page).getClass().getSimpleName()
                + ") of " + ActivityMain.tabLayout.getTabCount() + " tabs");
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
