/*
 * Base for the Robolectric tests. Before each test it installs a contacts provider under the real
 * authority, routes AsyncTasks onto the main looper and resets the app's static adapters and ad
 * flags. Helpers then seed contacts in one batch, start ActivityMain and let its posted work
 * finish, and find pages by type. Further helpers click views and drain the looper, and wait for
 * filters that run on their own threads.
 */
package com.ixmenix.newapp;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Filter;

import com.ixmenix.newapp.Activity.ActivityMain;
import com.ixmenix.newapp.contacts.ContactListFragment;
import com.ixmenix.newapp.contacts.FavouriteFragment;
import com.ixmenix.newapp.helper.AdManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.contacts.DeviceContactsProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test as the app starts: the device's contacts provider is there, AsyncTasks run on
 * the main looper and the app's static state is as on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ContentResolver resolver;

    @Before
    public void setUpHost() {
        Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Background work runs on the main looper after the code that started it, as on a device.
        ShadowPausedAsyncTask.overrideExecutor(command -> new Handler(Looper.getMainLooper()).post(command));
        // These statics survive from one test to the next, so a leftover adapter or ad flag would
        // leak into the following test.
        AdManager.contactList = new ArrayList<>();
        AdManager.isBannerShown = false;
        AdManager.isInterstitialShown = false;
        ContactListFragment.contactAdapter = null;
        FavouriteFragment.adapter = null;
        FavouriteFragment.contacts = null;
    }

    /** The device's contacts provider, keeping what it hands out so a test can see that it is closed. */
    public static class RecordingContactsProvider extends DeviceContactsProvider {
        /**
         * Static because Robolectric creates the provider instance; register() clears both lists
         * before installing it, so they hold only the current test's items.
         */
        static final List<Cursor> cursors = new ArrayList<>();
        static final List<AssetFileDescriptor> vCards = new ArrayList<>();

        static void register() {
            cursors.clear();
            vCards.clear();
            // Installs this provider under the same authority that setUpHost used, after it.
            Robolectric.setupContentProvider(RecordingContactsProvider.class, ContactsContract.AUTHORITY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            AssetFileDescriptor vCard = super.openAssetFile(uri, mode);
            vCards.add(vCard);
            return vCard;
        }
    }

    /** Saves a contact in the provider as the phone's own contacts app would. */
    protected void addContact(String name, String... numbers) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 inserts the raw contact, and each later insert takes its raw_contact_id from
        // that result, so all rows join that one contact.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).withValue("data1", name).build());
        // Adds one phone row per number; with no numbers, the contact has only a name.
        for (String number : numbers) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
                    .withValue("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue("data1", number).build());
        }
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
    }

    protected ActivityMain startMain() {
        // setup() takes the activity through create, start and resume; idle() then runs the work
        // it posted, such as AsyncTasks.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(ActivityMain activity, Class<T> type) {
        // Returns the first attached fragment of that type; pages exist only after startMain.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    protected static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work that the app hands to its own threads, such as a list filter. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 200 rounds of 10 ms, about two seconds, draining the main looper each
        // round so results published from a worker thread arrive; the assertion fails if the
        // condition is still false.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the part of a filter that a device runs on its worker thread, and publishes nothing. */
    protected static void performFiltering(Filter filter, String constraint) throws Exception {
        // performFiltering is protected, so reflection opens it; publishResults is never called,
        // so the adapter's items stay as they were.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        perform.setAccessible(true);
        perform.invoke(filter, constraint);
    }

    protected static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
