// Stand-in for the device's contacts provider (authority com.android.contacts), which the host,
// Robolectric, does not have: a small in-memory store for exactly the calls that the app makes.
// The start example and the tests register it with Robolectric.setupContentProvider.
package host.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Each raw contact starts as a contact of its own, whose id and lookup key are the raw contact's
 * id; a keep-together aggregation exception moves the second raw contact's contact into the
 * first's. A contact's name is the name row of its first raw contact that has one.
 */
public class DeviceContactsProvider extends ContentProvider {
    private static final String AUTHORITY = ContactsContract.AUTHORITY;
    private static final int RAW_CONTACTS = 1, DATA = 2, PHONES = 3, CONTACTS = 4, PHONE_LOOKUP = 5,
            CONTACT_BY_LOOKUP = 6, VCARD = 7, AGGREGATION_EXCEPTIONS = 8;
    private static final String[] PHONE_COLUMNS = {"_id", "contact_id", "raw_contact_id", "display_name", "data1", "lookup", "photo_uri"};
    private static final String[] CONTACT_COLUMNS = {"_id", "display_name", "name_raw_contact_id", "lookup"};
    /** vCard line of each kind of data row that the app writes. */
    private static final String[][] VCARD_LINES = {
            {CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "N:;%1$s;;;\r\nFN:%1$s"},
            {CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "TEL;TYPE=CELL:%s"},
            {CommonDataKinds.Email.CONTENT_ITEM_TYPE, "EMAIL;TYPE=HOME:%s"},
            {CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "ADR;TYPE=HOME:;;%s;;;;"},
            {CommonDataKinds.Note.CONTENT_ITEM_TYPE, "NOTE:%s"},
            {CommonDataKinds.Event.CONTENT_ITEM_TYPE, "BDAY:%s"}};

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    /** Contact id of each raw contact, by raw contact id. */
    private final Map<Long, Long> rawContacts = new TreeMap<>();
    /** Data rows in the order inserted, each with its own _id. */
    private final List<ContentValues> dataRows = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
        matcher.addURI(AUTHORITY, "data", DATA);
        matcher.addURI(AUTHORITY, "data/phones", PHONES);
        matcher.addURI(AUTHORITY, "contacts", CONTACTS);
        matcher.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        matcher.addURI(AUTHORITY, "contacts/lookup/*", CONTACT_BY_LOOKUP);
        matcher.addURI(AUTHORITY, "contacts/as_vcard/*", VCARD);
        matcher.addURI(AUTHORITY, "aggregation_exceptions", AGGREGATION_EXCEPTIONS);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        switch (matcher.match(uri)) {
            case RAW_CONTACTS:
                rawContacts.put(id, id);
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
            case DATA:
                ContentValues row = new ContentValues(values);
                row.put("_id", id);
                dataRows.add(row);
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
    }

    /**
     * Raw contacts are deleted by a "contact_id=?" selection, a contact by its lookup uri; either
     * way every raw contact of the contact goes, with its data rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (matcher.match(uri)) {
            case RAW_CONTACTS:
                // Reads the contact id from the first selection argument and ignores the selection
                // text. The platform provider evaluates the whole selection.
                return deleteContact(Long.parseLong(selectionArgs[0]));
            case CONTACT_BY_LOOKUP:
                // Parses the last path segment as a contact id, which works only because this
                // stub's lookup keys are the id's digits. The platform's lookup keys are opaque
                // strings.
                return deleteContact(Long.parseLong(uri.getLastPathSegment()));
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
    }

    private int deleteContact(long contactId) {
        int count = 0;
        for (Iterator<Map.Entry<Long, Long>> it = rawContacts.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, Long> raw = it.next();
            if (raw.getValue() == contactId) {
                it.remove();
                count++;
            }
        }
        for (Iterator<ContentValues> it = dataRows.iterator(); it.hasNext(); ) {
            if (!rawContacts.containsKey(it.next().getAsLong("raw_contact_id"))) {
                it.remove();
            }
        }
        return count;
    }

    /**
     * A keep-together exception joins the contact of raw_contact_id2 into that of
     * raw_contact_id1.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (matcher.match(uri) != AGGREGATION_EXCEPTIONS) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // Any type other than keep-together changes nothing and returns 0, whereas the platform
        // also applies keep-separate.
        if (values.getAsInteger(ContactsContract.AggregationExceptions.TYPE) != ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER) {
            return 0;
        }
        Long kept = rawContacts.get(values.getAsLong(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1));
        Long joined = rawContacts.get(values.getAsLong(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2));
        for (Map.Entry<Long, Long> raw : rawContacts.entrySet()) {
            if (raw.getValue().equals(joined)) {
                raw.setValue(kept);
            }
        }
        return 1;
    }

    /**
     * Phones: one row per phone data row, all or those matching a "column = ?" selection.
     * Contacts: one row per contact. Phone lookup: one row per contact with a matching number.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String[] columns;
        switch (matcher.match(uri)) {
            case PHONES:
                columns = PHONE_COLUMNS;
                for (ContentValues data : dataRows) {
                    if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(data.getAsString("mimetype"))) {
                        Long contactId = rawContacts.get(data.getAsLong("raw_contact_id"));
                        Map<String, Object> row = contactRow(contactId);
                        row.put("_id", data.getAsLong("_id"));
                        row.put("contact_id", contactId);
                        row.put("raw_contact_id", data.getAsLong("raw_contact_id"));
                        row.put("data1", data.getAsString("data1"));
                        rows.add(row);
                    }
                }
                break;
            case CONTACTS:
                columns = CONTACT_COLUMNS;
                for (Long contactId : new TreeSet<>(rawContacts.values())) {
                    rows.add(contactRow(contactId));
                }
                break;
            case PHONE_LOOKUP:
                columns = CONTACT_COLUMNS;
                // Matches only numbers that are equal once separators are stripped, whereas the
                // platform's phone lookup compares numbers more loosely.
                String number = PhoneNumberUtils.stripSeparators(uri.getLastPathSegment());
                Map<Long, Map<String, Object>> matches = new LinkedHashMap<>();
                for (ContentValues data : dataRows) {
                    if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(data.getAsString("mimetype"))
                            && number.equals(PhoneNumberUtils.stripSeparators(data.getAsString("data1")))) {
                        Long contactId = rawContacts.get(data.getAsLong("raw_contact_id"));
                        matches.put(contactId, contactRow(contactId));
                    }
                }
                rows.addAll(matches.values());
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns);
        for (Map<String, Object> row : rows) {
            // Only a single "column = ?" selection compared as text is understood, and sortOrder
            // is ignored. The platform accepts any SQL selection and sort order.
            if (selection == null || String.valueOf(row.get(selection.split("=")[0].trim())).equals(selectionArgs[0])) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : cursor.getColumnNames()) {
                    builder.add(row.get(column));
                }
            }
        }
        return cursor;
    }

    private Map<String, Object> contactRow(long contactId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("_id", contactId);
        row.put("lookup", String.valueOf(contactId));
        for (ContentValues data : dataRows) {
            if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(data.getAsString("mimetype"))
                    && rawContacts.get(data.getAsLong("raw_contact_id")) == contactId) {
                row.put("display_name", data.getAsString("data1"));
                row.put("name_raw_contact_id", data.getAsLong("raw_contact_id"));
                break;
            }
        }
        return row;
    }

    /**
     * The vCard of the contact whose lookup key ends the uri, with a line per non-empty data row.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != VCARD) {
            throw new FileNotFoundException(uri.toString());
        }
        long contactId = Long.parseLong(uri.getLastPathSegment());
        StringBuilder vCard = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        for (ContentValues data : dataRows) {
            String value = data.getAsString("data1");
            if (rawContacts.get(data.getAsLong("raw_contact_id")) != contactId || value == null || value.isEmpty()) {
                continue;
            }
            for (String[] line : VCARD_LINES) {
                if (line[0].equals(data.getAsString("mimetype"))) {
                    vCard.append(String.format(line[1], value)).append("\r\n");
                }
            }
        }
        vCard.append("END:VCARD\r\n");
        try {
            File file = File.createTempFile("contact", ".vcf", getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(vCard.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri except the vCard one, whereas the platform returns a MIME type
        // for its other uris too.
        return matcher.match(uri) == VCARD ? ContactsContract.Contacts.CONTENT_VCARD_TYPE : null;
    }
}
