/*
 * Drives ContactDetailFragment, the first page of ActivityMain, through its static views. Each
 * test fills in a name and number and saves, then checks the contacts provider, the toasts and the
 * actions of the dialog shown after saving. Saved contacts are read back both as provider rows and
 * as the provider's vCard export.
 */
package com.ixmenix.newapp;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixmenix.newapp.Activity.ActivityMain;
import com.ixmenix.newapp.contacts.ContactDetailFragment;
import com.ixmenix.newapp.helper.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first page saves a contact, and its dialog acts on it. */
public class AddContactTest extends AppTestBase {

    /**
     * Writes straight into the page's static fields; the page is found in the fragment manager, so
     * it must already be attached.
     */
    private ContactDetailFragment fill(ActivityMain activity, String name, String number) {
        ContactDetailFragment page = page(activity, ContactDetailFragment.class);
        ContactDetailFragment.nameEdit.setText(name);
        ContactDetailFragment.numberEdit.setText(number);
        return page;
    }

    private String vCard(String lookup) throws Exception {
        // Reads the whole vCard that the provider exports for one lookup key; the try block closes
        // the stream.
        AssetFileDescriptor fd = resolver.openAssetFileDescriptor(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookup), "r");
        try (InputStream in = fd.createInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    @Test
    public void savesContactWithMoreDetails() throws Exception {
        ActivityMain activity = startMain();
        ContactDetailFragment page = fill(activity, "Anita", "+91 98765 43210");
        click(page, R.id.more_detail);
        assertTrue(visible(page.getView().findViewById(R.id.more_layout)));
        ContactDetailFragment.mailEdit.setText("anita@example.com");
        ContactDetailFragment.addressEdit.setText("1 Park Road");
        ContactDetailFragment.noteEdit.setText("neighbour");
        // The calendar button opens a DatePickerDialog; updateDate takes a zero-based month, so 4
        // is May and ActivityMain.onDateSet writes "1990-05-17".
        click(page, R.id.calendar);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 17);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1990-05-17", ContactDetailFragment.birthdayText.getText().toString());

        // Saving shows a toast and then the created-contact dialog; the vCard shows that the
        // email, address, note and birthday were stored as home entries next to the single phone
        // row.
        click(page, R.id.ll_button);

        assertEquals("Anita has been added, see in Contact list.", ShadowToast.getTextOfLatestToast());
        assertTrue(visible(ContactDetailFragment.createDialog));
        try (Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, phones.getCount());
            phones.moveToFirst();
            assertEquals("Anita", phones.getString(phones.getColumnIndex("display_name")));
            assertEquals("+91 98765 43210", phones.getString(phones.getColumnIndex("data1")));
            String card = vCard(phones.getString(phones.getColumnIndex("lookup")));
            assertTrue(card, card.contains("EMAIL;TYPE=HOME:anita@example.com") && card.contains("ADR;TYPE=HOME:;;1 Park Road;;;;")
                    && card.contains("NOTE:neighbour") && card.contains("BDAY:1990-05-17"));
        }
    }

    @Test
    public void missingNameOrNumberSavesNothing() {
        ActivityMain activity = startMain();
        // The name is checked first, so an empty name is reported even though a number is present;
        // the second fill reuses the same page.
        ContactDetailFragment page = fill(activity, "", "12345");
        click(page, R.id.ll_button);
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        fill(activity, "Anita", "");
        click(page, R.id.ll_button);
        assertEquals("Please Enter Number", ShadowToast.getTextOfLatestToast());
        // Neither of the failed saves reached the provider.
        try (Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, phones.getCount());
        }
    }

    @Test
    public void createdContactDialogActsOnTheContact() throws Exception {
        ActivityMain activity = startMain();
        ContactDetailFragment page = fill(activity, "anita", "9876543210");
        click(page, R.id.ll_button);

        // Without CALL_PHONE, the first tap only requests it; the second tap, after the grant,
        // starts an ACTION_CALL with a tel: URI of the number.
        click(page, R.id.bt_call);
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.CALL_PHONE));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(page, R.id.bt_call);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());

        click(page, R.id.bt_msg);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("9876543210", sms.getStringExtra("address"));

        // The messenger button is expected to open that app's store page.
        click(page, R.id.bt_wp);
        assertEquals("market://details?id=com.whatsapp", shadowOf(activity).getNextStartedActivity().getDataString());

        DatabaseHelper favourites = new DatabaseHelper(activity);
        // The star toggles: the first tap stores a favourite, whose name comes back capitalised
        // although it was entered in lowercase; the second tap asks for confirmation, and
        // favYesText removes the favourite.
        click(page, R.id.bt_favourite);
        assertEquals(1, favourites.getAllFavorites().size());
        assertEquals("Anita", favourites.getAllFavorites().get(0).getName());
        click(page, R.id.bt_favourite);
        ContactDetailFragment.favYesText.performClick();
        assertEquals(0, favourites.getAllFavorites().size());

        click(page, R.id.bt_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The edit intent's last path segment is the contact id, used after the delete to check
        // that the contact is gone.
        String contactId = edit.getData().getLastPathSegment();

        click(page, R.id.rate_us);
        assertEquals("market://details?id=com.ixmenix.newapp", shadowOf(activity).getNextStartedActivity().getDataString());
        click(page, R.id.share_app);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("id=com.ixmenix.newapp"));

        click(page, R.id.bt_delete);
        ContactDetailFragment.deleteYesText.performClick();
        // idle() runs the work the delete posted to the main looper before the query checks the
        // result.
        idle();
        try (Cursor contacts = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, "_id=?", new String[]{contactId}, null)) {
            assertEquals(0, contacts.getCount());
        }
    }
}
