/*
 * Tests ContactListFragment and ActivityMain's search through the fragments' static adapters and
 * views. It covers list order and sections, the letter index, the detail dialog opened by tapping
 * a row, and filtering. The last test builds adapters directly to pin down the filter's matching
 * rules, and to show that results replace the items only when they are published.
 */
package com.ixmenix.newapp;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmenix.newapp.Activity.ActivityMain;
import com.ixmenix.newapp.adapter.ContactListAdapter;
import com.ixmenix.newapp.adapter.FavoriteAdapter;
import com.ixmenix.newapp.contacts.ContactListFragment;
import com.ixmenix.newapp.contacts.FavouriteFragment;
import com.ixmenix.newapp.helper.DatabaseHelper;
import com.ixmenix.newapp.model.Contact;
import com.ixmenix.newapp.model.Contact2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact list page, its index, its detail dialog and the search field. */
public class ContactListTest extends AppTestBase {

    /**
     * Reads the adapter's current items, so after a filter it returns only the matches.
     */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ContactListFragment.contactAdapter.getCount(); i++) {
            names.add(((Contact2) ContactListFragment.contactAdapter.getItem(i)).getName());
        }
        return names;
    }

    private static View row(int position) {
        // Builds a fresh row with no view to reuse, so the header's visibility comes from that
        // position's data alone.
        return ContactListFragment.contactAdapter.getView(position, null, ContactListFragment.contactListView);
    }

    @Test
    public void listsOneRowPerNameSortedWithSections() throws Exception {
        addContact("carl", "333");
        addContact("Bob", "222", "2222");
        addContact("Alice", "111");
        addContact("Bob", "444");
        addContact("Cleo", "555");
        startMain();

        // Five raw contacts become four rows: the two sharing a name give one row, which keeps the
        // first one's first number. The lowercase name comes back capitalised and sorts within its
        // section.
        assertEquals(List.of("Alice", "Bob", "Carl", "Cleo"), names());
        assertEquals("222", ((Contact2) ContactListFragment.contactAdapter.getItem(1)).getNumber());
        // Row 2 starts the "C" section, so its header shows; row 3 has the same first letter, so
        // its header is hidden.
        TextView header = row(2).findViewById(R.id.catalog);
        assertTrue(visible(header));
        assertEquals("C", header.getText().toString());
        assertFalse(visible(row(3).findViewById(R.id.catalog)));
    }

    @Test
    public void indexScrollsToLetterOrDigitAndToTopWithoutMatch() throws Exception {
        addContact("Adam", "1");
        addContact("Bob", "2");
        addContact("Dora", "3");
        addContact("112 Help", "4");
        ActivityMain activity = startMain();
        ContactListFragment page = page(activity, ContactListFragment.class);
        assertEquals(List.of("112 Help", "Adam", "Bob", "Dora"), names());

        // D scrolls to the first name with that letter, at position 3; hash goes to the name
        // starting with a digit, which sorts first.
        click(page, R.id.D);
        assertEquals(3, ContactListFragment.contactListView.getSelectedItemPosition());
        click(page, R.id.hash);
        assertEquals(0, ContactListFragment.contactListView.getSelectedItemPosition());
        click(page, R.id.B);
        // No name starts with Z, so the list returns to the top instead of staying at B's position
        // 1.
        click(page, R.id.Z);
        assertEquals(0, ContactListFragment.contactListView.getSelectedItemPosition());
    }

    @Test
    public void tappedContactOffersItsActions() throws Exception {
        addContact("Bob", "+91 22222 33333");
        addContact("Cleo", "444");
        ActivityMain activity = startMain();
        ContactListFragment page = page(activity, ContactListFragment.class);

        row(0).performClick();
        idle();
        assertTrue(visible(ContactListFragment.detailDialog));
        click(page, R.id.bt_msg);
        // The message intent's address has the country code and the spaces removed.
        assertEquals("2222233333", shadowOf(activity).getNextStartedActivity().getStringExtra("address"));
        click(page, R.id.bt_wp);
        assertEquals("market://details?id=com.whatsapp", shadowOf(activity).getNextStartedActivity().getDataString());

        View star = page.getView().findViewById(R.id.bt_favourite);
        // The star's background shows the favourite state, a border when not a favourite and
        // filled when it is; it is still filled when the row is reopened, because the contact is
        // still stored.
        assertEquals(R.drawable.ic_star_border_black_24dp, shadowOf(star.getBackground()).getCreatedFromResId());
        click(page, R.id.bt_favourite);
        assertEquals(R.drawable.ic_star_black_24dp, shadowOf(star.getBackground()).getCreatedFromResId());
        assertEquals("Bob", new DatabaseHelper(activity).getAllFavorites().get(0).getName());
        assertEquals(1, FavouriteFragment.adapter.getItemCount());
        row(0).performClick();
        idle();
        assertEquals(R.drawable.ic_star_black_24dp, shadowOf(star.getBackground()).getCreatedFromResId());
        click(page, R.id.bt_favourite);
        // Removing a favourite asks first, and txtYes in favDialog confirms.
        assertTrue(visible(ContactListFragment.favDialog));
        ContactListFragment.favDialog.findViewById(R.id.txtYes).performClick();
        assertEquals(0, new DatabaseHelper(activity).getAllFavorites().size());

        click(page, R.id.bt_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        click(page, R.id.bt_delete);
        ContactListFragment.deleteDialog.findViewById(R.id.txtYes).performClick();
        idle();
        // One of the two contacts is left, and the list shrinks to match.
        try (Cursor contacts = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, contacts.getCount());
        }
        assertEquals(List.of("Cleo"), names());

        row(0).performClick();
        idle();
        click(page, R.id.bt_delete);
        ContactListFragment.deleteDialog.findViewById(R.id.txtYes).performClick();
        idle();
        // Deleting the last contact empties the list and shows emptyText.
        assertEquals(0, ContactListFragment.contactListView.getAdapter().getCount());
        assertTrue(visible(ContactListFragment.emptyText));
    }

    @Test
    public void searchNarrowsListAndFavourites() throws Exception {
        addContact("Anna", "5551");
        addContact("Ben", "6662");
        ActivityMain activity = startMain();
        ContactListFragment page = page(activity, ContactListFragment.class);
        row(0).performClick();
        idle();
        click(page, R.id.bt_favourite);
        row(1).performClick();
        idle();
        click(page, R.id.bt_favourite);
        // Both contacts are now favourites, so the search can be seen narrowing both lists.
        assertEquals(2, FavouriteFragment.adapter.getItemCount());

        EditText search = activity.findViewById(R.id.search);
        search.setText("an");
        // "an" matches the start of one name, ignoring case; filters run on worker threads, so
        // await waits for both results.
        await(() -> ContactListFragment.contactAdapter.getCount() == 1 && FavouriteFragment.adapter.getItemCount() == 1);
        assertEquals(List.of("Anna"), names());
        search.setText("");
        await(() -> ContactListFragment.contactAdapter.getCount() == 2 && FavouriteFragment.adapter.getItemCount() == 2);
    }

    @Test
    public void filterMatchesNamePrefixIgnoringCaseAndNumberPrefixAndSwapsOnlyOnTheMainThread() throws Exception {
        ArrayList<Contact2> contacts = new ArrayList<>(List.of(new Contact2("Anna", "+44 555", null, "1"),
                new Contact2("Hannah", "0777", null, "2")));
        ActivityMain activity = startMain();
        ContactListAdapter adapter = new ContactListAdapter(activity, contacts, contact -> { });
        // Running only performFiltering publishes nothing, so both items remain; the same "AN"
        // through filter() keeps only the name that starts with it, not the one that contains it
        // later.
        performFiltering(adapter.getFilter(), "AN");
        assertEquals(2, adapter.getCount());
        adapter.getFilter().filter("AN");
        await(() -> adapter.getCount() == 1);
        assertEquals("Anna", ((Contact2) adapter.getItem(0)).getName());
        adapter.getFilter().filter("077");
        // "077" matches the start of the second number.
        await(() -> adapter.getCount() == 1 && ((Contact2) adapter.getItem(0)).getName().equals("Hannah"));
        adapter.getFilter().filter("555");
        // "555" matches nothing, because numbers match by prefix and that number starts with
        // "+44".
        await(() -> adapter.getCount() == 0);

        FavoriteAdapter favourites = new FavoriteAdapter(activity, new ArrayList<>(List.of(new Contact("1", "Anna", "555", ""),
                new Contact("2", "Hannah", "0777", ""))), contact -> { });
        // The favourites adapter follows the same rule: nothing changes until the results are
        // published, and then one item is left.
        performFiltering(favourites.getFilter(), "an");
        assertEquals(2, favourites.getItemCount());
        favourites.getFilter().filter("an");
        await(() -> favourites.getItemCount() == 1);
    }
}
