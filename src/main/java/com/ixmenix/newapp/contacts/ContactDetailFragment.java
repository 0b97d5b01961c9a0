/*
 * Shows one contact's details and actions, and also works as a form that adds a new contact to the
 * device's contact provider. onCreateView picks a phone or tablet layout. bindViews then looks up
 * every view into fields, many of them public static and shared with other classes, paints them
 * from ThemeColors.primaryColor and wires click handlers; onResume repaints the same backgrounds.
 * Favourites live in a separate SQLite table, fav_contact, matched by capitalized name and number,
 * and each change directly refreshes the static list, adapter and views of FavouriteFragment.
 * Creating and deleting contacts go through ContentResolver.applyBatch, followed by a
 * ContactListFragment.LoadContactsTask that reloads the list.
 */
package com.ixmenix.newapp.contacts;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.newapp.Activity.ActivityTheme;
import com.ixmenix.newapp.adapter.FavoriteAdapter;
import com.ixmenix.newapp.helper.AdManager;
import com.ixmenix.newapp.theme.ThemeColors;
import com.ixmenix.newapp.model.ContactNameComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * The save, more-details, calendar, rate, share, call, message, WhatsApp and cancel views all
 * route to this class's onClick. The favourite, edit and delete controls and their confirm dialogs
 * get their own anonymous listeners in onCreateView.
 */
public class ContactDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Panel of extra fields that the more-details branch of onClick shows and hides;
     * moreDetailsShown tracks whether it is open.
     */
    RelativeLayout moreLayout;
    /**
     * These views are public and static so code outside the class can reach them; each new view
     * created by onCreateView overwrites them, so they always point at the latest layout.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView editButton;
    @SuppressLint("StaticFieldLeak")
    public static EditText nameEdit;
    @SuppressLint("StaticFieldLeak")
    public static EditText numberEdit;
    @SuppressLint("StaticFieldLeak")
    public static EditText mailEdit;
    @SuppressLint("StaticFieldLeak")
    public static EditText addressEdit;
    @SuppressLint("StaticFieldLeak")
    public static EditText noteEdit;
    @SuppressLint("StaticFieldLeak")
    public static TextView birthdayText;
    @SuppressLint("StaticFieldLeak")
    public static ImageView favouriteButton;
    @SuppressLint("StaticFieldLeak")
    public static ImageView deleteButton;
    @SuppressLint("StaticFieldLeak")
    public static ImageView moreDetailsIcon;
    View rootView;
    ImageView callButton;
    ImageView messageButton;
    ImageView whatsAppButton;
    GradientDrawable deleteDialogBackground;
    GradientDrawable deleteYesBackground;
    GradientDrawable favYesBackground;
    GradientDrawable favDialogBackground;
    GradientDrawable createBackground;
    GradientDrawable saveBackground;
    TextView saveButton;
    @SuppressLint("StaticFieldLeak")
    public static TextView favDialogText;
    /**
     * Name of the shown contact; it is static, so every instance shares it. Adding and removing a
     * favourite both uppercase its first character, so it must be non-empty before either runs.
     */
    public static String contactName = "";
    /**
     * Number used for the contact lookups, the favourite rows and the call, SMS and WhatsApp
     * intents; its trimmed text forms the tel: URI.
     */
    String contactNumber;
    /**
     * Decides whether a tap on the star adds a favourite at once or opens the remove-confirmation
     * dialog.
     */
    boolean isFavourite = false;
    /**
     * Opened and closed again within a single deleteFavourite call.
     */
    SQLiteDatabase favDatabase;
    Cursor favCursor = null;
    @SuppressLint("StaticFieldLeak")
    public static View favDialog;
    @SuppressLint("StaticFieldLeak")
    public static View deleteDialog;
    @SuppressLint("StaticFieldLeak")
    public static TextView favYesText;
    @SuppressLint("StaticFieldLeak")
    public static TextView favCancelText;
    @SuppressLint("StaticFieldLeak")
    public static TextView deleteDialogText;
    @SuppressLint("StaticFieldLeak")
    public static TextView deleteYesText;
    @SuppressLint("StaticFieldLeak")
    public static TextView deleteCancelText;
    /**
     * Copied from FavouriteFragment.listener each time addToFavourites refreshes the favourites
     * list.
     */
    public static FavoriteAdapter.OnFavoriteSelectedListener favoriteListener;
    RelativeLayout deleteDialogColorLayout;
    RelativeLayout favDialogColorLayout;
    LinearLayout moreDetailLayout;
    LinearLayout rateUsLayout;
    LinearLayout shareAppLayout;
    TextView dialogNameText;
    TextView dialogMobileText;
    /**
     * Starts false, matching a hidden more panel, and flips on each tap of moreDetailLayout.
     */
    boolean moreDetailsShown;
    /**
     * Replaced by a fresh list before each applyBatch, both in deleteContact and in the save
     * branch of onClick.
     */
    ArrayList batchOperations;
    /**
     * A new helper is created on every deleteFavourite call and closed at its end.
     */
    com.ixmenix.newapp.helper.DatabaseHelper favDatabaseHelper;
    RelativeLayout detailMainLayout;
    /**
     * Created in bindViews; used to reread all favourites after each add or remove.
     */
    com.ixmenix.newapp.helper.DatabaseHelper databaseHelper;
    @SuppressLint("StaticFieldLeak")
    public static View createDialog;
    ImageButton cancelButton;
    ImageView calendarButton;
    LinearLayout createColorLayout;

    public ContactDetailFragment() {

    }

    /**
     * GradientDrawable expects eight values, an x and a y radius per corner, in the order
     * top-left, top-right, bottom-right, bottom-left, so each argument is written twice. For
     * example, (30, 30, 0, 0) becomes {30,30,30,30,0,0,0,0} and rounds only the two top corners.
     */
    private void applyCornerRadii(GradientDrawable gradientDrawable, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        gradientDrawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }

    /**
     * Asks the package manager for the com.whatsapp package: any result means installed,
     * NameNotFoundException means not. requireNonNull throws if the fragment is not attached to an
     * activity.
     */
    private boolean isWhatsAppInstalled() {
        PackageManager packageManager = Objects.requireNonNull(getActivity()).getPackageManager();
        try {
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True only when CALL_PHONE is granted right now; the call branch of onClick checks this
     * before placing a direct call.
     */
    private boolean hasCallPermission() {
        return ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Looks up the contact whose phone matches contactNumber through the PhoneLookup filter URI
     * and returns the _id of the first row. It returns -1 when the cursor is null or empty or an
     * Exception is thrown. Other throwables are rethrown after the cursor is closed, and each path
     * closes the cursor it got.
     */
    private long getContactId() {
        Cursor cursor = null;
        // -1 is the not-found value; deleteContact passes it as the contact_id selection argument.
        long contactId = -1;
        // Uri.encode keeps characters in the number such as + or spaces from breaking the appended
        // path segment.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactNumber));
        String[] projection = new String[]{"_id"};
        try {
            Cursor query = Objects.requireNonNull(getActivity()).getContentResolver().query(lookupUri, projection, null, null, null);
            try {
                if (query!=null && query.moveToFirst()) {
                    contactId = query.getLong(query.getColumnIndex("_id"));
                    if (query!=null) {
                        query.close();
                    }
                    return contactId;
                } else if (query!=null) {
                    query.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                cursor = query;
            } catch (Throwable throwable) {
                cursor = query;
                if (cursor!=null) {
                    cursor.close();
                }
                throw throwable;
            }
            if (cursor!=null) {
                cursor.close();
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor!=null) {
                cursor.close();
            }
            return -1;
        }

    }

    /**
     * Fills in the star, inserts a row into fav_contact (capitalized name, number, empty
     * photouri), then rebuilds FavouriteFragment's list if that fragment has already loaded its
     * contacts. An IOException while copying the database file is turned into an Error; other
     * failures during copy or open are only logged.
     */
    private void addToFavourites() {
        favouriteButton.setBackground(getResources().getDrawable(com.ixmenix.newapp.R.drawable.ic_star_black_24dp));
        isFavourite =true;
        com.ixmenix.newapp.helper.DatabaseHelper databaseHelper = new com.ixmenix.newapp.helper.DatabaseHelper(getActivity());
        try {
            databaseHelper.copyDatabaseIfMissing();
        } catch (IOException e) {
            throw new Error("Unable TO Create DataBase");
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            databaseHelper.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        // Only the first character is uppercased, so "anna" becomes "Anna". The remove path in
        // onCreateView applies the same rule so that its name=? match finds this row.
        String capitalizedName = contactName.substring(0, 1).toUpperCase() + contactName
                                                                                .substring(1);
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", capitalizedName);
        contentValues.put("number", contactNumber);
        contentValues.put("photouri", "");
        writableDatabase.insert("fav_contact", null, contentValues);
        // The local helper is closed here; the refresh below reads through the databaseHelper
        // field set in bindViews instead.
        databaseHelper.close();
        // FavouriteFragment.contacts is null until that fragment has loaded, and in that case its
        // views are left untouched.
        if (FavouriteFragment.contacts!=null) {
            FavouriteFragment.contacts = this.databaseHelper.getAllFavorites();
            favoriteListener = FavouriteFragment.listener;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            FavouriteFragment.recyclerView.setLayoutManager(linearLayoutManager);
            // An empty favourites table shows the empty text instead of the list. Otherwise the
            // list is sorted by name and attached with a new adapter.
            if (FavouriteFragment.contacts.size() > 0) {
                FavouriteFragment.emptyText.setVisibility(View.GONE);
                FavouriteFragment.recyclerView.setVisibility(View.VISIBLE);
                Collections.sort(FavouriteFragment.contacts, new ContactNameComparator());
                FavouriteFragment.adapter = new FavoriteAdapter(getActivity(), FavouriteFragment.contacts, FavouriteFragment.listener);
                FavouriteFragment.adapter.notifyDataSetChanged();
                FavouriteFragment.recyclerView.setAdapter(FavouriteFragment.adapter);
            } else {
                FavouriteFragment.emptyText.setVisibility(View.VISIBLE);
                FavouriteFragment.recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up every view from rootView into fields, registers this fragment as click listener for
     * the views onClick handles, and applies theme colours and text styles. It must run after
     * rootView is inflated and before onCreateView attaches its own listeners, which use the
     * static fields set here.
     */
    private void bindViews() {
        databaseHelper = new com.ixmenix.newapp.helper.DatabaseHelper(getActivity());
        // The delete and favourite dialogs reuse the ids DialogText, txtYes, txtCancel and
        // rl_color for their children, so each child is searched inside its own dialog view to
        // keep the two apart.
        deleteDialog = rootView.findViewById(com.ixmenix.newapp.R.id.Delete_Dialog);
        deleteDialogText = deleteDialog.findViewById(com.ixmenix.newapp.R.id.DialogText);
        deleteYesText = deleteDialog.findViewById(com.ixmenix.newapp.R.id.txtYes);
        deleteCancelText = deleteDialog.findViewById(com.ixmenix.newapp.R.id.txtCancel);
        favDialog = rootView.findViewById(com.ixmenix.newapp.R.id.Fav_Dialog);
        favYesText = favDialog.findViewById(com.ixmenix.newapp.R.id.txtYes);
        favCancelText = favDialog.findViewById(com.ixmenix.newapp.R.id.txtCancel);
        favDialogText = favDialog.findViewById(com.ixmenix.newapp.R.id.DialogText);
        nameEdit = rootView.findViewById(com.ixmenix.newapp.R.id.edit_name);
        saveButton = rootView.findViewById(com.ixmenix.newapp.R.id.ll_button);
        numberEdit = rootView.findViewById(com.ixmenix.newapp.R.id.edit_mnumber);
        mailEdit = rootView.findViewById(com.ixmenix.newapp.R.id.edit_mail);
        addressEdit = rootView.findViewById(com.ixmenix.newapp.R.id.edit_address);
        noteEdit = rootView.findViewById(com.ixmenix.newapp.R.id.edit_note);
        birthdayText = rootView.findViewById(com.ixmenix.newapp.R.id.edit_birthday);
        moreDetailLayout = rootView.findViewById(com.ixmenix.newapp.R.id.more_detail);
        moreLayout = rootView.findViewById(com.ixmenix.newapp.R.id.more_layout);
        moreDetailsIcon = rootView.findViewById(com.ixmenix.newapp.R.id.iv_moredetails);
        calendarButton = rootView.findViewById(com.ixmenix.newapp.R.id.calendar);
        createDialog = rootView.findViewById(com.ixmenix.newapp.R.id.Create_Dialog);
        createColorLayout = createDialog.findViewById(com.ixmenix.newapp.R.id.createrl_color);
        rateUsLayout = rootView.findViewById(com.ixmenix.newapp.R.id.rate_us);
        shareAppLayout = rootView.findViewById(com.ixmenix.newapp.R.id.share_app);
        dialogNameText = rootView.findViewById(com.ixmenix.newapp.R.id.dailog_name);
        dialogMobileText = rootView.findViewById(com.ixmenix.newapp.R.id.dailog_mobile);
        callButton = rootView.findViewById(com.ixmenix.newapp.R.id.bt_call);
        messageButton = rootView.findViewById(com.ixmenix.newapp.R.id.bt_msg);
        whatsAppButton = rootView.findViewById(com.ixmenix.newapp.R.id.bt_wp);
        cancelButton = rootView.findViewById(com.ixmenix.newapp.R.id.Cancel);
        deleteDialogColorLayout = deleteDialog.findViewById(com.ixmenix.newapp.R.id.rl_color);
        favDialogColorLayout = favDialog.findViewById(com.ixmenix.newapp.R.id.rl_color);
        detailMainLayout = rootView.findViewById(com.ixmenix.newapp.R.id.detail_main);
        // Favourite, edit and delete start out disabled, and the save branch of onClick disables
        // them again after a save.
        favouriteButton = rootView.findViewById(com.ixmenix.newapp.R.id.bt_favourite);
        favouriteButton.setEnabled(false);
        editButton = rootView.findViewById(com.ixmenix.newapp.R.id.bt_edit);
        deleteButton = rootView.findViewById(com.ixmenix.newapp.R.id.bt_delete);
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);


        saveButton.setOnClickListener(this);
        moreDetailLayout.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        callButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        whatsAppButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Medium text style applies to the main detail area, small style to the rate and share
        // rows.
        ActivityTheme.applyMediumTextStyle(detailMainLayout);
        ActivityTheme.applySmallTextStyle(rateUsLayout);
        ActivityTheme.applySmallTextStyle(shareAppLayout);

        // Hint text in every input uses the primary theme colour.
        numberEdit.setHintTextColor(ThemeColors.primaryColor);
        nameEdit.setHintTextColor(ThemeColors.primaryColor);
        mailEdit.setHintTextColor(ThemeColors.primaryColor);
        addressEdit.setHintTextColor(ThemeColors.primaryColor);
        noteEdit.setHintTextColor(ThemeColors.primaryColor);
        birthdayText.setHintTextColor(ThemeColors.primaryColor);
        moreDetailLayout.setBackgroundColor(ThemeColors.primaryColor);
        // Each background below is a new GradientDrawable in the primary colour: radius 80 on all
        // corners for buttons, and 30 on the top corners only for dialog header strips.
        saveBackground = new GradientDrawable();
        saveBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(saveBackground, 80.0f, 80.0f, 80.0f, 80.0f);
        saveButton.setBackground(saveBackground);
        deleteDialogBackground = new GradientDrawable();
        deleteDialogBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(deleteDialogBackground, 30.0f, 30.0f, 0.0f, 0.0f);
        deleteDialogColorLayout.setBackground(deleteDialogBackground);
        deleteYesBackground = new GradientDrawable();
        deleteYesBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(deleteYesBackground, 80.0f, 80.0f, 80.0f, 80.0f);
        deleteYesText.setBackground(deleteYesBackground);
        favYesBackground = new GradientDrawable();
        favYesBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(favYesBackground, 80.0f, 80.0f, 80.0f, 80.0f);
        favYesText.setBackground(favYesBackground);
        favDialogBackground = new GradientDrawable();
        favDialogBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(favDialogBackground, 30.0f, 30.0f, 0.0f, 0.0f);
        favDialogColorLayout.setBackground(favDialogBackground);
        createBackground = new GradientDrawable();
        createBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(createBackground, 30.0f, 30.0f, 0.0f, 0.0f);
        createColorLayout.setBackground(createBackground);
    }

    /**
     * Rebuilds the same backgrounds as bindViews from the current ThemeColors.primaryColor, so a
     * colour change shows up when onResume runs. Any style added in bindViews must be mirrored here.
     */
    @Override
    public void onResume() {
        super.onResume();
        moreDetailLayout.setBackgroundColor(ThemeColors.primaryColor);
        saveBackground = new GradientDrawable();
        saveBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(saveBackground, 80.0f, 80.0f, 80.0f, 80.0f);
        saveButton.setBackground(saveBackground);
        deleteDialogBackground = new GradientDrawable();
        deleteDialogBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(deleteDialogBackground, 30.0f, 30.0f, 0.0f, 0.0f);
        deleteDialogColorLayout.setBackground(deleteDialogBackground);
        deleteYesBackground = new GradientDrawable();
        deleteYesBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(deleteYesBackground, 80.0f, 80.0f, 80.0f, 80.0f);
        deleteYesText.setBackground(deleteYesBackground);
        favYesBackground = new GradientDrawable();
        favYesBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(favYesBackground, 80.0f, 80.0f, 80.0f, 80.0f);
        favYesText.setBackground(favYesBackground);
        favDialogBackground = new GradientDrawable();
        favDialogBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(favDialogBackground, 30.0f, 30.0f, 0.0f, 0.0f);
        favDialogColorLayout.setBackground(favDialogBackground);
        createBackground = new GradientDrawable();
        createBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(createBackground, 30.0f, 30.0f, 0.0f, 0.0f);
        createColorLayout.setBackground(createBackground);
        // Only the small text style is reapplied here; the medium style on detailMainLayout and
        // the hint colours are set once, in bindViews.
        ActivityTheme.applySmallTextStyle(rateUsLayout);
        ActivityTheme.applySmallTextStyle(shareAppLayout);
    }

    /**
     * Inflates the layout, binds the views, sets the fixed dialog texts and attaches listeners for
     * favourite, edit, delete and their confirm buttons. A smallest screen width of 600dp or more
     * selects the tablet layout: 720dp gives contect_detail_tablet, while 360dp gives
     * contect_detail.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int layoutId;
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            layoutId = com.ixmenix.newapp.R.layout.contect_detail_tablet;
        } else {
            layoutId = com.ixmenix.newapp.R.layout.contect_detail;
        }
        rootView = layoutInflater.inflate(layoutId, viewGroup, false);
        bindViews();
        favDialogText.setText("Are You Sure Remove Contact To Favourite List?");
        deleteDialogText.setText("Are You Sure Delete Contact?");
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An existing favourite is removed only after confirmation through favDialog; a
                // contact that is not a favourite is added immediately.
                if (isFavourite) {
                    favDialog.setVisibility(View.VISIBLE);
                } else {
                    addToFavourites();
                }
            }
        });

        favYesText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Capitalized exactly as in addToFavourites, so that the name=? AND number=?
                // delete matches the stored row.
                String capitalizedName = contactName.substring(0, 1).toUpperCase() + contactName.substring(1);
                deleteFavourite(capitalizedName, contactNumber);
                favDialog.setVisibility(View.GONE);
            }
        });
        favCancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                favDialog.setVisibility(View.GONE);
            }
        });
        // Finds the contact by contactNumber and opens the system editor with ACTION_EDIT on its
        // Contacts URI. contactId stays 0 when no row matches, so the intent then carries id 0.
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                long contactId = 0;
                Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactNumber));
                ContentResolver contentResolver = Objects.requireNonNull(getActivity()).getContentResolver();
                String[] projection = new String[]{"display_name", "_id"};
                Cursor query = contentResolver.query(lookupUri, projection, null, null, null);
                if (query!=null) {
                    try {
                        if (query.moveToFirst()) {
                            // _id is read as text and parsed. Any throwable raised here is
                            // rethrown after the cursor is closed.
                            contactId = Long.parseLong(query.getString(query.getColumnIndex("_id")));
                        }
                    } catch (Throwable throwable) {
                        query.close();
                        throw throwable;
                    }
                    query.close();
                }
                Intent intent = new Intent("android.intent.action.EDIT");
                intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
                startActivity(intent);
            }
        });

        // Deletion takes two steps: this tap only shows the dialog, and deleteYesText runs
        // deleteContact.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deleteDialog.setVisibility(View.VISIBLE);
            }
        });

        deleteCancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deleteDialog.setVisibility(View.GONE);
            }
        });
        deleteYesText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deleteContact();
            }
        });
        return this.rootView;
    }
    /**
     * Removes the fav_contact row that matches both name and number, resets the star to its empty
     * outline, then rereads the favourites into FavouriteFragment. Exceptions while copying or
     * opening the database are only logged, and the method goes on to getWritableDatabase.
     */
    void deleteFavourite(String name, String number) {
        favDatabaseHelper = new com.ixmenix.newapp.helper.DatabaseHelper(getActivity());
        try {
            favDatabaseHelper.copyDatabaseIfMissing();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            favDatabaseHelper.openDatabase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        favDatabase = favDatabaseHelper.getWritableDatabase();
        String deleteQuery = "Delete from fav_contact where name=? AND number=?;";
        // The delete only runs once the returned cursor is read below
        favCursor = favDatabase.rawQuery(deleteQuery, new String[]{name, number});
        if (favCursor.getCount()!=0) {
            if (favCursor.moveToFirst()) {
                do {

                }
                while (favCursor.moveToNext());
            }
        }
        // Cursor, database and helper are closed in that order before the list is reread through
        // the separate databaseHelper field.
        favCursor.close();
        favDatabase.close();
        favDatabaseHelper.close();
        isFavourite =false;
        favouriteButton.setBackground(getResources().getDrawable(com.ixmenix.newapp.R.drawable.ic_star_border_black_24dp));
        FavouriteFragment.contacts = databaseHelper.getAllFavorites();
        if (FavouriteFragment.contacts.size() > 0) {
            FavouriteFragment.emptyText.setVisibility(View.GONE);
            FavouriteFragment.recyclerView.setVisibility(View.VISIBLE);
            // With exactly one favourite left, a new adapter is built and attached. With more than
            // one, the sorted list goes to the existing FavouriteFragment.adapter through
            // updateContacts, so that adapter must already be set.
            if (FavouriteFragment.contacts.size() == 1) {
                Collections.sort(FavouriteFragment.contacts, new ContactNameComparator());
                FavouriteFragment.adapter = new FavoriteAdapter(getActivity(), FavouriteFragment.contacts, FavouriteFragment.listener);
                FavouriteFragment.recyclerView.setAdapter(FavouriteFragment.adapter);
            } else {
                Collections.sort(FavouriteFragment.contacts, new ContactNameComparator());
                FavouriteFragment.adapter.updateContacts(FavouriteFragment.contacts);
            }
        } else {
            FavouriteFragment.recyclerView.setVisibility(View.GONE);
            FavouriteFragment.emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a new ContactListFragment.LoadContactsTask with an empty String argument array.
     */
    public void reloadContacts() {
        new ContactListFragment.LoadContactsTask().execute(new String[0]);
    }

    /**
     * Deletes, in one batch to the contacts authority, every raw contact whose contact_id equals
     * getContactId() for contactNumber. On success it reloads the list, shows a toast and hides
     * the delete and create dialogs. On RemoteException or OperationApplicationException it only
     * logs, and the dialogs stay as they were.
     */
    public void deleteContact() {
        batchOperations = new ArrayList();
        String[] selectionArgs = new String[]{String.valueOf(getContactId())};
        batchOperations.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection("contact_id=?", selectionArgs).build());
        try {
            Objects.requireNonNull(getActivity()).getContentResolver().applyBatch("com.android.contacts", batchOperations);
            reloadContacts();
            Toast.makeText(getActivity(), "Delete Contact", Toast.LENGTH_SHORT).show();
            deleteDialog.setVisibility(View.GONE);
            createDialog.setVisibility(View.GONE);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        // This load starts whether or not the batch succeeded; after a success it follows the one
        // already started by reloadContacts.
        new ContactListFragment.LoadContactsTask().execute(new String[0]);
    }

    /**
     * Request code 2 is the one requestCallPermission uses. If granted, the number is called
     * directly with ACTION_CALL; if denied, the dialer opens with it through ACTION_DIAL. An empty
     * grantResults array leads to no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + this.contactNumber.trim()));
                startActivity(intent);
            } else {
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + this.contactNumber.trim()));
                startActivity(intent);
            }
        }
    }

    /**
     * Runtime permission requests exist only from Android M (API 23) on; on older versions this
     * does nothing, so no result callback follows.
     */
    public void requestCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 2);
        }
    }

    /**
     * Chooses a branch by which view was tapped. Most branches act and return; only the rate-us
     * fallback and the WhatsApp branch leave an Intent in intent and reach the startActivity call
     * at the end.
     */
    @Override
    public void onClick(View view) {
        if (view==saveButton) {
            AdManager.hideKeyboard(rootView, Objects.requireNonNull(getActivity()));
            // Name and number are required and are checked in that order. Mail, note, address and
            // birthday may be empty and are still inserted as empty data rows.
            if (nameEdit.getText().toString().isEmpty()) {
                Toast.makeText(getActivity(), "Please Enter Name", Toast.LENGTH_SHORT).show();
            } else if (numberEdit.getText().toString().isEmpty()) {
                Toast.makeText(getActivity(), "Please Enter Number", Toast.LENGTH_SHORT).show();
            } else {
                // The first operation inserts a raw contact with null account type and name. Every
                // later row takes its raw_contact_id from that operation's result through
                // withValueBackReference(..., 0), so this insert must stay at index 0.
                this.batchOperations = new ArrayList();
                this.batchOperations.add(
                        ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                .withValue("account_type", null)
                                .withValue("account_name", null).build());
                this.batchOperations.add(
                        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference("raw_contact_id", 0)
                                .withValue("mimetype", "vnd.android.cursor.item/name")
                                .withValue("data1", nameEdit.getText().toString())
                                .build());
                // data2 sets the kind within each mimetype: mobile for the phone, work for the
                // email and the postal address.
                this.batchOperations.add(
                        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference("raw_contact_id", 0)
                                .withValue("mimetype", "vnd.android.cursor.item/phone_v2")
                                .withValue("data1", numberEdit.getText().toString())
                                .withValue("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                .build());
                this.batchOperations.add(
                        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference("raw_contact_id", 0)
                                .withValue("mimetype", "vnd.android.cursor.item/email_v2")
                                .withValue("data1", mailEdit.getText().toString())
                                .withValue("data2", ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                                .build());
                this.batchOperations.add(
                        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference("raw_contact_id", 0)
                                .withValue("mimetype", "vnd.android.cursor.item/note")
                                .withValue("data1", noteEdit.getText().toString())
                                .withValue("data2", 2)
                                .build());
                this.batchOperations.add(
                        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference("raw_contact_id", 0)
                                .withValue("mimetype", "vnd.android.cursor.item/postal-address_v2")
                                .withValue("data1", addressEdit.getText().toString())
                                .withValue("data2", ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                                .build());
                // The birthday's date text is stored exactly as shown in birthdayText.
                this.batchOperations.add(
                        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference("raw_contact_id", 0)
                                .withValue("is_super_primary", 1)
                                .withValue("data2", ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
                                .withValue("mimetype", "vnd.android.cursor.item/contact_event")
                                .withValue("data1", birthdayText.getText().toString())
                                .build());
                favouriteButton.setEnabled(false);
                deleteButton.setEnabled(false);
                editButton.setEnabled(false);
                try {
                    // The interstitial is requested before the batch runs. Afterwards, if
                    // AdManager.isInterstitialShown is false, the banner flag is set instead of
                    // reloading; otherwise the contact list is reloaded.
                    AdManager.showInterstitial();
                    getActivity().getContentResolver().applyBatch("com.android.contacts", this.batchOperations);
                    if (!AdManager.isInterstitialShown) {
                        AdManager.isBannerShown =true;
                    } else {
                        reloadContacts();
                    }
                    // contactName, contactNumber and the dialog texts are read from the inputs
                    // before the inputs are cleared below, so this order must be kept. The new
                    // contact starts as a non-favourite.
                    contactName = nameEdit.getText().toString();
                    Toast.makeText(getActivity(),
                        nameEdit.getText().toString() + " has been added, see in Contact list.",
                        Toast.LENGTH_LONG).show();
                    contactNumber = numberEdit.getText().toString();
                    dialogNameText.setText(nameEdit.getText().toString());
                    dialogMobileText.setText(contactNumber);
                    isFavourite =false;
                    favouriteButton.setBackground(getResources().getDrawable(com.ixmenix.newapp.R.drawable.ic_star_border_black_24dp));
                    // createDialog shows the saved name and number; cancelButton or a successful
                    // deleteContact hides it again.
                    createDialog.setVisibility(View.VISIBLE);
                    noteEdit.setText("");
                    nameEdit.setText("");
                    mailEdit.setText("");
                    numberEdit.setText("");
                    addressEdit.setText("");
                    birthdayText.setText("");
                    return;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }

            }
        } else if (view==moreDetailLayout) {
            // A tap on an open panel collapses it and shows the add icon; a tap on a closed panel
            // expands it and shows the remove icon.
            if (moreDetailsShown) {
                moreDetailsIcon.setImageResource(com.ixmenix.newapp.R.drawable.ic_add_black_24dp);
                moreLayout.setVisibility(View.GONE);
                moreDetailsShown =false;
                return;
            }
            moreDetailsIcon.setImageResource(com.ixmenix.newapp.R.drawable.ic_remove_black_24dp);
            moreLayout.setVisibility(View.VISIBLE);
            moreDetailsShown =true;
        } else if (view==calendarButton) {
            // The date picker receives an empty argument bundle.
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            Bundle bundle = new Bundle();
            datePickerFragment.setArguments(bundle);
            // The picker is shown only when getFragmentManager() is non-null.
            if (getFragmentManager()!=null) {
                datePickerFragment.show(getFragmentManager(), "datePicker");
            }
        } else {
            Intent intent;
            if (view==rateUsLayout) {
                try {
                    // Opens this app's store page through the market: scheme. If no app handles
                    // that scheme, ActivityNotFoundException leads to the https store address,
                    // which goes on to the startActivity call at the end.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + Objects.requireNonNull(getActivity()).getPackageName())));
                    return;
                } catch (ActivityNotFoundException e) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                }
            } else {
                Intent intent2;
                if (view==shareAppLayout) {
                    intent2 = new Intent();
                    intent2.setAction("android.intent.action.SEND");
                    // Shares a fixed message plus this app's store address as plain text through
                    // ACTION_SEND.
                    intent2.putExtra("android.intent.extra.TEXT", "Add new contacts easily and simply manage your contact with this contact application. Download now\n"+"https://play.google.com/store/apps/details?id="+getActivity().getPackageName());
                    intent2.setType("text/plain");
                    startActivity(intent2);
                    return;
                } else if (view==callButton) {
                    // With CALL_PHONE granted, the call starts at once. Otherwise permission is
                    // requested, and the call or dialer fallback happens in
                    // onRequestPermissionsResult.
                    if (hasCallPermission()) {
                        intent2 = new Intent("android.intent.action.CALL");
                        intent2.setData(Uri.parse("tel:" + contactNumber.trim()));
                        startActivity(intent2);
                        return;
                    }
                    requestCallPermission();
                    return;
                } else if (view==messageButton) {
                    try {
                        // Opens the SMS screen by MIME type, with the trimmed number in the
                        // address extra. Any exception, such as no matching activity, shows a
                        // toast instead.
                        intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setType("vnd.android-dir/mms-sms");
                        intent2.putExtra("address", contactNumber.trim());
                        startActivity(intent2);
                        return;
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), "SMS faild, please try again later!", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                        return;
                    }
                } else if (view==whatsAppButton) {
                    if (isWhatsAppInstalled()) {
                        String strippedNumber = contactNumber.replace("+91", "").replace("-", "");
                        intent = new Intent("android.intent.action.MAIN");
                        // Targets the Conversation activity by explicit component. When the
                        // package is missing, its store page is opened instead and a toast is
                        // shown.
                        intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                        intent.putExtra("jid",
                                PhoneNumberUtils.stripSeparators("91" + strippedNumber.trim()) + "@s.whatsapp.net");
                    } else {
                        intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.whatsapp"));
                        Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                    }
                } else if (view==cancelButton) {
                    createDialog.setVisibility(View.GONE);
                    return;
                } else {
                    // Any other view is ignored.
                    return;
                }
            }
            startActivity(intent);
        }
    }
}
