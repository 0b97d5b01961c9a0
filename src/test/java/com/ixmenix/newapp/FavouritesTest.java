/*
 * Sets up favourites by writing rows straight into the app's fav_contact table, then drives the
 * favourites page: it checks the order of the list, the call, message and bt_wp actions, and
 * removal through the star dialog. A second test checks that the bundled database is copied only
 * when none exists yet.
 */
package com.ixmenix.newapp;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.TextView;

import com.ixmenix.newapp.Activity.ActivityMain;
import com.ixmenix.newapp.contacts.FavouriteFragment;
import com.ixmenix.newapp.helper.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites page lists fav_contact by name, acts on a favourite and removes it. */
public class FavouritesTest extends AppTestBase {

    /**
     * copyDatabaseIfMissing runs first so that the table exists before the insert. The helper is
     * closed after this single write.
     */
    static void addFavourite(String name, String number) throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.copyDatabaseIfMissing();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        values.put("photouri", "");
        helper.getWritableDatabase().insert("fav_contact", null, values);
        helper.close();
    }

    @Test
    public void listsActsOnAndRemovesFavourites() throws Exception {
        addFavourite("Zoe", "+91 11111 22222");
        addFavourite("Adam", "333");
        ActivityMain activity = startMain();
        FavouriteFragment page = page(activity, FavouriteFragment.class);
        // CALL_PHONE is granted after the page is up but before bt_call is clicked, and the call
        // button then starts ACTION_CALL directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        assertEquals(2, FavouriteFragment.recyclerView.getChildCount());
        // Adam was added after Zoe yet comes first, so the list is ordered by name.
        assertEquals("Adam", ((TextView) FavouriteFragment.recyclerView.getChildAt(0).findViewById(R.id.name)).getText().toString());
        FavouriteFragment.recyclerView.getChildAt(1).performClick();
        assertTrue(visible(FavouriteFragment.dialogView));
        // Zoe's number, +91 11111 22222, appears as 1111122222 with the +91 prefix and the spaces
        // removed. The call and message intents below use that same form.
        assertEquals("1111122222", FavouriteFragment.mobileText.getText().toString());
        click(page, R.id.bt_call);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1111122222", call.getDataString());
        click(page, R.id.bt_msg);
        assertEquals("1111122222", shadowOf(activity).getNextStartedActivity().getStringExtra("address"));
        click(page, R.id.bt_wp);
        assertEquals("market://details?id=com.whatsapp", shadowOf(activity).getNextStartedActivity().getDataString());

        // Row 0 is Adam, so confirming with yesText removes Adam from both the database and the
        // adapter, which leaves Zoe.
        FavouriteFragment.recyclerView.getChildAt(0).findViewById(R.id.Fav_star).performClick();
        assertTrue(visible(FavouriteFragment.favDialogView));
        FavouriteFragment.yesText.performClick();
        assertEquals(1, new DatabaseHelper(activity).getAllFavorites().size());
        assertEquals("Zoe", new DatabaseHelper(activity).getAllFavorites().get(0).getName());
        assertEquals(1, FavouriteFragment.adapter.getItemCount());
    }

    @Test
    public void databaseIsCopiedFromAssetOnlyWhenMissing() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.copyDatabaseIfMissing();
        assertEquals(0, helper.getAllFavorites().size());
        addFavourite("Ann", "1");
        // A second copy through a new helper keeps the row added after the first copy, so the
        // asset is copied only while no database exists.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).copyDatabaseIfMissing();
        assertEquals(1, helper.getAllFavorites().size());
    }
}
