/*
 * Drives the duplicate-contact screens in Robolectric, using contacts the test adds itself.
 * openDuplicates opens the remove screen from the settings page and openList follows its next
 * button into the group list. Later screens are built from the intents the earlier ones started.
 * contactNames reads every display name back from the resolver so the effect of a merge can be
 * checked.
 */
package com.ixmenix.newapp;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.newapp.Activity.ActivityDuplicateList;
import com.ixmenix.newapp.Activity.ActivityDuplicateRemove;
import com.ixmenix.newapp.Activity.ActivityDuplicateShow;
import com.ixmenix.newapp.Activity.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts sharing a display name are counted, listed, shown and merged. */
public class DuplicatesTest extends AppTestBase {

    /**
     * Storage read and write permissions are granted before the main activity starts, so the
     * remove screen opens with them already held. SettingsTest.openSetting then reaches the screen
     * from the settings page and checks that the started intent names ActivityDuplicateRemove.
     */
    private ActivityDuplicateRemove openDuplicates() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityMain main = startMain();
        return SettingsTest.openSetting(main, R.id.bt_remove_duplicate, ActivityDuplicateRemove.class);
    }

    private ActivityDuplicateList openList(ActivityDuplicateRemove remove) {
        click(remove, R.id.ll_next);
        // The list screen is built from the intent that the remove screen started on the ll_next
        // click, so whatever extras that intent carries reach the list.
        ActivityDuplicateList list = Robolectric.buildActivity(ActivityDuplicateList.class, shadowOf(remove).getNextStartedActivity()).setup().get();
        idle();
        return list;
    }

    private List<String> contactNames() {
        List<String> names = new ArrayList<>();
        try (Cursor contacts = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            while (contacts.moveToNext()) {
                names.add(contacts.getString(contacts.getColumnIndex("display_name")));
            }
        }
        // Sorting makes the result independent of the order in which the provider returns rows, so
        // it can be compared with a fixed list such as [Ann, Bob].
        Collections.sort(names);
        return names;
    }

    @Test
    public void countsListsShowsAndMergesAGroup() throws Exception {
        // Registered before any contact is added or any screen is opened, so the loop below covers
        // every cursor it recorded while the duplicates were counted.
        RecordingContactsProvider.register();
        addContact("Ann", "111");
        addContact("Bob", "222");
        addContact("Ann", "333");
        ActivityDuplicateRemove remove = openDuplicates();
        // Ann is stored twice and Bob once, so exactly one name is shared and the count reads 1.
        assertEquals("1", ((TextView) remove.findViewById(R.id.tv_duplicate)).getText().toString());
        for (Cursor cursor : RecordingContactsProvider.cursors) {
            assertTrue(cursor.isClosed());
        }
        assertTrue(visible(remove.findViewById(R.id.ll_next)));

        ActivityDuplicateList list = openList(remove);
        ListView groups = list.findViewById(R.id.lv_duplicate);
        assertEquals(1, groups.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row for the Ann group. Clicking its
        // ll_main starts the screen that shows the group, and that intent is taken next.
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.ll_main).performClick();
        Intent showIntent = shadowOf(list).getNextStartedActivity();
        ActivityDuplicateShow show = Robolectric.buildActivity(ActivityDuplicateShow.class, showIntent).setup().get();
        ListView members = show.findViewById(R.id.lv_duplicate);
        assertEquals(2, members.getAdapter().getCount());

        click(show, R.id.tv_merge);
        assertEquals("Successfully Merged", ShadowToast.getTextOfLatestToast());
        // The two Ann contacts have become one contact, so the sorted names are a single Ann and
        // Bob.
        assertEquals(List.of("Ann", "Bob"), contactNames());
        // The remove screen opened earlier now reads 0, so the merge also updates that count on a
        // screen that is still open.
        assertEquals("0", ((TextView) remove.findViewById(R.id.tv_duplicate)).getText().toString());
    }

    @Test
    public void mergeAllJoinsEveryGroup() throws Exception {
        addContact("Ann", "1");
        addContact("Bob", "2");
        addContact("Ann", "3");
        addContact("Bob", "4");
        ActivityDuplicateList list = openList(openDuplicates());
        // Ann and Bob are each stored twice, so the merge-all label counts two groups, and one
        // click on ll_merge joins both.
        assertEquals("(2)", ((TextView) list.findViewById(R.id.tv_merge)).getText().toString());
        click(list, R.id.ll_merge);
        assertEquals(List.of("Ann", "Bob"), contactNames());
    }

    @Test
    public void groupsEverySightingOfARepeatedName() throws Exception {
        addContact("Ann", "1");
        addContact("Bob", "2");
        addContact("Ann", "3");
        addContact("Ann", "4");
        addContact("", "5");
        openDuplicates();
        // Ann occurs three times, while Bob and the contact without a name occur once each. One
        // group therefore forms, and it holds all three Ann contacts rather than only a pair.
        assertEquals(1, ActivityDuplicateRemove.duplicateGroups.size());
        assertEquals(3, ActivityDuplicateRemove.duplicateGroups.get(0).size());
        assertEquals(List.of("Ann", "Ann", "Ann"), List.of(ActivityDuplicateRemove.contacts.get(0).getName(),
                ActivityDuplicateRemove.contacts.get(1).getName(), ActivityDuplicateRemove.contacts.get(2).getName()));
    }

    @Test
    public void showsEachNumberOnceAfterCleanUpAndSuffixMatch() throws Exception {
        // Ann's numbers are cleaned and shown once each, joined by newlines. +15551234567 is kept,
        // and 5551234567 and 1234567 are dropped as endings of it. 0098765432 is kept and 98765432
        // is dropped the same way. 12345 is kept and its repeat dropped, while 012345 stays
        // because it does not end any number already kept. The second Ann contact shows 999 on its
        // own row.
        addContact("Ann", "+1 (555) 123-4567", "555-123-4567", "123 4567", "0098765432", "98765432", "12345", "12345", "012345");
        addContact("Ann", "999");
        ActivityDuplicateRemove remove = openDuplicates();
        ActivityDuplicateList list = openList(remove);
        ListView groups = list.findViewById(R.id.lv_duplicate);
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.ll_main).performClick();
        ActivityDuplicateShow show = Robolectric.buildActivity(ActivityDuplicateShow.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView members = show.findViewById(R.id.lv_duplicate);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            shown.add(((TextView) members.getAdapter().getView(i, null, members).findViewById(R.id.tv_id)).getText().toString());
        }
        assertTrue(shown.toString(), shown.contains("+15551234567\n0098765432\n12345\n012345"));
        assertTrue(shown.contains("999"));
    }
}
