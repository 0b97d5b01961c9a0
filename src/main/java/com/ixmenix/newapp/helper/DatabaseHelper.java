/*
 * Gives read access to a prebuilt SQLite database named "contact" that ships in the app's assets
 * and is copied into the app's databases directory. copyDatabaseIfMissing tests whether the file
 * opens and, if it does not, copies the asset over it; the queries read that copy. getAllFavorites
 * reads every row of fav_contact into Contact objects. onUpgrade replaces the file with a fresh
 * copy of the asset when the version rises. The static databasePath is set in the constructor, and
 * each method builds the full file path from it.
 */
package com.ixmenix.newapp.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixmenix.newapp.model.Contact;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising it makes SQLiteOpenHelper call onUpgrade on the next open, which copies the asset
     * again.
     */
    private static final int DATABASE_VERSION = 1;
    public final Context context;
    private static String databaseName = "contact";
    private static String databasePath;
    public static final String DEFAULT_DB_NAME = "contact";
    /**
     * Connection opened by openDatabase; close() shuts it together with the helper's own
     * connection.
     */
    private SQLiteDatabase database;

    public void openDatabase() {
        // Opens read-only with NO_LOCALIZED_COLLATORS, so the file needs no android_metadata
        // table.
        databasePath = context.getDatabasePath(databaseName).getParent() + "/";
        this.database = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    public DatabaseHelper(Context context) {
        super(context, databaseName, null, DATABASE_VERSION);
        this.context = context;
        databasePath = context.getDatabasePath(databaseName).getParent() + "/";
    }

    /**
     * Copies only when the file cannot be opened. getReadableDatabase runs first so the helper
     * creates the databases directory and a file to overwrite; its connection is closed before the
     * copy, or its write-ahead log would hide the copied tables. Copy errors are printed and not
     * rethrown.
     */
    public void copyDatabaseIfMissing() throws IOException {
        if (!databaseExists()) {
            this.getReadableDatabase();
            this.close();
            try {
                this.copyDatabaseFromAssets();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Treats any failure to open read-write as a missing database. A successful open is closed at
     * once.
     */
    public boolean databaseExists() {
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (database != null) {
            database.close();
        }
        return database != null;
    }

    @Override
    public synchronized void close() {
        if (this.database != null) {
            this.database.close();
        }
        super.close();
    }

    public void copyDatabaseFromAssets() throws IOException {
        String fullPath = databasePath + databaseName;
        InputStream inputStream = this.context.getAssets().open(databaseName);
        OutputStream outputStream = new FileOutputStream(fullPath);
        // Streams the asset in 1048-byte chunks and overwrites any file already at fullPath.
        byte[] buffer = new byte[1048];

        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    public ArrayList<Contact> getAllFavorites() {
        ArrayList<Contact> favorites = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // Columns 0 to 3 are passed by position, in the table's column order, to the Contact
        // constructor. An empty table gives an empty list.
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM fav_contact", null);
        if ((cursor != null) && (cursor.moveToFirst())) {
            do {
                favorites.add(new Contact(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3)));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        // Closing the database from getReadableDatabase closes the helper's cached connection too,
        // so the next call opens a new one.
        readableDatabase.close();
        return favorites;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Deletes the old file and then copies the asset. Copy errors are ignored.
        if (oldVersion < newVersion) {
            File database = new File(databasePath + databaseName);
            if (database.exists()) {
                database.delete();
            }
            try {
                this.copyDatabaseFromAssets();
            } catch (Exception e) {
            }
        }
    }


}
