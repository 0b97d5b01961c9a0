/*
 * Lists the device's phone contacts alphabetically, with a letter index for jumping, a detail
 * panel of call, SMS, WhatsApp, favourite, edit and delete actions, and favourites kept in the
 * fav_contact table of a local SQLite database. onCreateView inflates a phone or tablet layout,
 * initViews binds views and listeners, and LoadContactsTask reads the phone rows off the main
 * thread into the static contacts list before attaching a ContactListAdapter. A row tap reaches
 * onContactClick, which records the selected* statics and checks the favourite state; the
 * favourite, edit and delete actions then read those statics. Static fields are shared with
 * FavouriteFragment, ContactDetailFragment and AdManager, so state changed here changes their
 * views too.
 */
package com.ixmenix.newapp.contacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.newapp.Activity.ActivityTheme;
import com.ixmenix.newapp.R;
import com.ixmenix.newapp.adapter.ContactListAdapter;
import com.ixmenix.newapp.adapter.FavoriteAdapter;
import com.ixmenix.newapp.helper.AdManager;
import com.ixmenix.newapp.helper.DatabaseHelper;
import com.ixmenix.newapp.theme.ThemeColors;
import com.ixmenix.newapp.model.Contact2;
import com.ixmenix.newapp.model.ContactNameComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Serves both as the click listener for the letter index views (onClick) and as the row listener
 * handed to ContactListAdapter (onContactClick). Most view and data fields are static so that the
 * static LoadContactsTask and other fragments can reach them without a reference to this instance.
 * They are assigned in onCreateView and initViews, so they hold usable views only after
 * onCreateView has run.
 */
public class ContactListFragment extends Fragment implements View.OnClickListener, ContactListAdapter.OnContactClickListener {


    /**
     * Sorted list backing the adapter. LoadContactsTask replaces it with a fresh list in
     * onPreExecute, and after a non-empty load AdManager.contactList is pointed at this same list
     * object.
     */
    public static ArrayList<Contact2> contacts = new ArrayList<>();

    /**
     * Set from getActivity() in initViews; the static LoadContactsTask reaches the content
     * resolver and the adapter context only through this field.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity hostActivity;

    /**
     * Rebuilt by each LoadContactsTask.onPostExecute and by onCreateView when it reuses the cached
     * list; the delete-confirm button calls notifyDataSetChanged on whichever instance is current
     * at that moment.
     */
    @SuppressLint("StaticFieldLeak")
    public static ContactListAdapter contactAdapter;

    /**
     * Message shown in place of the list when no contacts were loaded.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView emptyText;

    /**
     * Scratch values written for each cursor row in LoadContactsTask.doInBackground; they hold the
     * last row read, not the selected contact.
     */
    public static String displayName;
    public static String photoUri;
    public static String contactId;
    public static String contactNumber;

    /**
     * Display names already added during a load. A later phone row with an identical,
     * case-sensitive name is skipped, so a contact with several numbers appears once, with the
     * number of its first row.
     */
    public static ArrayList<String> seenNames;

    /**
     * Set in onContactClick from the tapped contact and read by the favourite, edit and delete
     * actions; selectedNumber keeps the number exactly as stored, unlike phoneNumber.
     */
    public static String selectedName = "";
    public static String selectedNumber = "";
    public static String selectedPhotoUri ;
    public static String selectedLookup ;
    /**
     * Tapped contact's number with "+91" and spaces removed, used for display, calls and SMS, and
     * by onRequestPermissionsResult once the permission answer arrives; rawPhoneNumber keeps the
     * number unchanged.
     */
    String phoneNumber ;
    String rawPhoneNumber ;

    public static int selectedPosition;

    /**
     * Dialog texts and buttons plus one view per letter of the A-Z index and one for '#'; onClick
     * tells the letters apart by comparing the clicked view with these fields by reference.
     */
    TextView dialogNameText, dialogMobileText, deleteMessageText,deleteYesButton, deleteNoButton,
            favMessageText, favYesButton, favNoButton, letterA,
            letterB, letterC, letterD, letterE, letterF, letterG, letterH, letterI, letterJ, letterK, letterL, letterM,
            letterN, letterO, letterP, letterQ, letterR, letterS, letterT, letterU, letterV, letterW, letterX, letterY,
            letterZ, letterHash;

    /**
     * Static so that LoadContactsTask.onPostExecute can attach each new adapter.
     */
    @SuppressLint("StaticFieldLeak")
    public static ListView contactListView;
    ImageButton cancelButton, closeButton;
    ImageView callButton, messageButton, whatsappButton, favouriteButton, editButton, deleteButton;

    /**
     * Three overlay panels (contact detail, favourite removal confirm, delete confirm) shown and
     * hidden with setVisibility, plus the inflated root that every findViewById starts from.
     */
    @SuppressLint("StaticFieldLeak")
    public static View detailDialog,favDialog,deleteDialog,rootView;

    /**
     * Overwritten with an empty Contact2 for each row during loading.
     */
    public static Contact2 selectedContact;
    /**
     * This fragment, stored in onCreateView so the static LoadContactsTask can pass it to each new
     * adapter as the row listener.
     */
    public static ContactListAdapter.OnContactClickListener contactClickListener;

    /**
     * dbHelper, database and cursor belong to the most recent deleteFavourite call; favDbHelper is
     * a separate helper, created in initViews, used to read all favourites back after an add or a
     * removal.
     */
    DatabaseHelper dbHelper;
    DatabaseHelper favDbHelper;
    SQLiteDatabase database;
    Cursor cursor = null;
    /**
     * Whether the selected contact is in fav_contact. LoadFavouriteStateTask sets it,
     * addToFavourites sets it true, and the star button chooses between adding and showing the
     * removal dialog from it.
     */
    boolean isFavourite = false;
    /**
     * Set when the first SMS intent launch throws, which triggers the smsto: fallback.
     */
    Boolean messageFailed = false;

    LinearLayout rootLayout, dialogLayout;
    RelativeLayout listLayout,deleteColorLayout,favColorLayout;
    /**
     * Rounded backgrounds in the theme colour; rebuilt in both initViews and onResume.
     */
    GradientDrawable dialogBackground, deleteYesBackground, favYesBackground,favBackground,deleteColorBackground;



    /**
     * Builds the eight-value array GradientDrawable.setCornerRadii expects, an x and a y radius
     * per corner in the order top-left, top-right, bottom-right, bottom-left, using the same value
     * for both axes. For example (30, 30, 0, 0) rounds only the top two corners.
     */
    private void roundCorners(GradientDrawable drawable, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] radii = new float[]{
                topLeft, topLeft,    // Top left
                topRight, topRight,  // Top right
                bottomRight, bottomRight,    // Bottom right
                bottomLeft, bottomLeft   // Bottom left
        };
        drawable.setCornerRadii(radii);
    }


    /**
     * Throws NullPointerException through requireNonNull if the fragment is not attached to an
     * activity.
     */
    private boolean hasCallPermission() {
        int result = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is the only
     * path to false; the exception is still printed.
     */
    private boolean isWhatsAppInstalled() {
        PackageManager packageManager = Objects.requireNonNull(getActivity()).getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
            e.printStackTrace();
        }
        return app_installed;
    }

    /**
     * Collects names in list order and finds the first index whose name starts with s. startsWith
     * is case sensitive, which works with the upper-case index letters because loading upper-cases
     * each name's first character. With names Adam, Bella, Ben, s = "B" gives 1. When nothing
     * matches, scrollPos stays 0 and the list jumps to the top.
     */
    private void scrollToLetter(String s) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            names.add(contacts.get(i).getName());
        }
        int scrollPos = 0;
        for (String name : names) {
            if (name.startsWith(s)) {
                // indexOf returns the first equal name, which is this entry, since any earlier
                // equal name would also have matched first.
                scrollPos = names.indexOf(name);
                break;
            }
        }
        // An offset of 0 puts the target row flush with the top edge of the list.
        contactListView.setSelectionFromTop(scrollPos, 0);
    }


   /**
    * Must run after rootView is inflated: it resolves every view, including those inside the
    * favourite and delete dialogs, colours the panels from ThemeColors.primaryColor and wires the
    * button listeners. The call, message and WhatsApp buttons get their listeners later, in
    * onContactClick, because they need the tapped contact.
    */
   @SuppressLint("SetTextI18n")
   private void initViews() {
        // Stored before any load is started so the static LoadContactsTask has a context.
        hostActivity = getActivity();
       favDialog = rootView.findViewById(R.id.Fav_Dialog);
       deleteDialog = rootView.findViewById(R.id.Delete_Dialog);
       favYesButton = favDialog.findViewById(R.id.txtYes);
       favNoButton = favDialog.findViewById(R.id.txtCancel);
       favMessageText = favDialog.findViewById(R.id.DialogText);
       favDbHelper = new DatabaseHelper(getActivity());
       detailDialog = rootView.findViewById(R.id.Dialog);
        cancelButton = rootView.findViewById(R.id.Cancel);
        closeButton = rootView.findViewById(R.id.Close);
        dialogNameText = rootView.findViewById(R.id.dailog_name);
        dialogMobileText = rootView.findViewById(R.id.dailog_mobile);
        emptyText = rootView.findViewById(R.id.Contact_text);
        // The delete and favourite dialogs reuse the same ids (DialogText, txtYes, txtCancel,
        // rl_color), so each of these views is looked up inside its own dialog view, not in
        // rootView.
        deleteMessageText = deleteDialog.findViewById(R.id.DialogText);
        deleteYesButton = deleteDialog.findViewById(R.id.txtYes);
        deleteNoButton = deleteDialog.findViewById(R.id.txtCancel);
        callButton = rootView.findViewById(R.id.bt_call);
        messageButton = rootView.findViewById(R.id.bt_msg);
        whatsappButton = rootView.findViewById(R.id.bt_wp);
        favouriteButton = rootView.findViewById(R.id.bt_favourite);
        editButton = rootView.findViewById(R.id.bt_edit);
        deleteButton = rootView.findViewById(R.id.bt_delete);
        contactListView = rootView.findViewById(R.id.recycler_view);
        rootLayout = rootView.findViewById(R.id.llmn);
        dialogLayout = rootView.findViewById(R.id.dailog_color);
       deleteColorLayout = deleteDialog.findViewById(R.id.rl_color);
       favColorLayout = favDialog.findViewById(R.id.rl_color);
       listLayout = rootView.findViewById(R.id.list_main);
        ActivityTheme.applyTextSize(listLayout);
        rootLayout.setBackgroundColor(ThemeColors.primaryColor);
        dialogBackground = new GradientDrawable();
        dialogBackground.setColor(ThemeColors.primaryColor);
        // Rounds only the top corners of the panels; the two 'yes' buttons below use 80 on every
        // corner.
        roundCorners(dialogBackground, 30f, 30f, 0f, 0f);
        dialogLayout.setBackground(dialogBackground);

        favBackground = new GradientDrawable();
        favBackground.setColor(ThemeColors.primaryColor);
        roundCorners(favBackground, 30f, 30f, 0f, 0f);
        favColorLayout.setBackground(favBackground);

        deleteYesBackground = new GradientDrawable();
        deleteYesBackground.setColor(ThemeColors.primaryColor);
        roundCorners(deleteYesBackground, 80f, 80f, 80f, 80f);
        deleteYesButton.setBackground(deleteYesBackground);

        favYesBackground = new GradientDrawable();
        favYesBackground.setColor(ThemeColors.primaryColor);
        roundCorners(favYesBackground, 80f, 80f, 80f, 80f);
        favYesButton.setBackground(favYesBackground);

        deleteColorBackground = new GradientDrawable();
        deleteColorBackground.setColor(ThemeColors.primaryColor);
        roundCorners(deleteColorBackground, 30f, 30f, 0f, 0f);
        deleteColorLayout.setBackground(deleteColorBackground);

        letterA = rootView.findViewById(R.id.A);
        letterB = rootView.findViewById(R.id.B);
        letterC = rootView.findViewById(R.id.C);
        letterD = rootView.findViewById(R.id.D);
        letterE = rootView.findViewById(R.id.E);
        letterF = rootView.findViewById(R.id.F);
        letterG = rootView.findViewById(R.id.G);
        letterH = rootView.findViewById(R.id.H);
        letterI = rootView.findViewById(R.id.I);
        letterJ = rootView.findViewById(R.id.J);
        letterK = rootView.findViewById(R.id.K);
        letterL = rootView.findViewById(R.id.L);
        letterM = rootView.findViewById(R.id.M);
        letterN = rootView.findViewById(R.id.N);
        letterO = rootView.findViewById(R.id.O);
        letterP = rootView.findViewById(R.id.P);
        letterQ = rootView.findViewById(R.id.Q);
        letterR = rootView.findViewById(R.id.R);
        letterS = rootView.findViewById(R.id.S);
        letterT = rootView.findViewById(R.id.T);
        letterU = rootView.findViewById(R.id.U);
        letterV = rootView.findViewById(R.id.V);
        letterW = rootView.findViewById(R.id.W);
        letterX = rootView.findViewById(R.id.X);
        letterY = rootView.findViewById(R.id.Y);
        letterZ = rootView.findViewById(R.id.Z);
        letterHash = rootView.findViewById(R.id.hash);

        letterA.setOnClickListener(this);
        letterB.setOnClickListener(this);
        letterC.setOnClickListener(this);
        letterD.setOnClickListener(this);
        letterE.setOnClickListener(this);
        letterF.setOnClickListener(this);
        letterG.setOnClickListener(this);
        letterH.setOnClickListener(this);
        letterI.setOnClickListener(this);
        letterJ.setOnClickListener(this);
        letterK.setOnClickListener(this);
        letterL.setOnClickListener(this);
        letterM.setOnClickListener(this);
        letterN.setOnClickListener(this);
        letterO.setOnClickListener(this);
        letterP.setOnClickListener(this);
        letterQ.setOnClickListener(this);
        letterR.setOnClickListener(this);
        letterS.setOnClickListener(this);
        letterT.setOnClickListener(this);
        letterU.setOnClickListener(this);
        letterV.setOnClickListener(this);
        letterW.setOnClickListener(this);
        letterX.setOnClickListener(this);
        letterY.setOnClickListener(this);
        letterZ.setOnClickListener(this);
        letterHash.setOnClickListener(this);

       deleteMessageText.setText("Are You Sure Delete Contact?");
        // Cancel closes only the detail panel, while Close hides only the delete confirm.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.setVisibility(View.GONE);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.setVisibility(View.GONE);
            }
        });

        // When the contact is already a favourite, the tap asks for confirmation before removal;
        // otherwise it adds at once with no dialog. The button stays disabled from a row tap until
        // LoadFavouriteStateTask finishes, so isFavourite here reflects the tapped contact.
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.hideKeyboard(rootView,Objects.requireNonNull(getActivity()));
                if (isFavourite){
                    favDialog.setVisibility(View.VISIBLE);
                }
                else {
                    addToFavourites();
                }
            }
        });
        favYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the selected name and the unaltered number, the same pair
                // addToFavourites inserts.
                deleteFavourite(selectedName,selectedNumber);
                favDialog.setVisibility(View.GONE);
            }
        });
        favNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favDialog.setVisibility(View.GONE);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PhoneLookup matches the number against stored numbers; the _ID of the first row
                // returned is the contact id passed to the editor.
                Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(selectedNumber));
                // Stays 0 when the lookup finds no row, and the edit intent is then built for id
                // 0.
                long contactId = 0;
                Cursor cursor = Objects.requireNonNull(getActivity()).getContentResolver().query(contactUri,
                        new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
                        null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                        contactId = Long.valueOf(id);
                    }
                } catch (Throwable e) {
                    // Closes the cursor before rethrowing, because the close after the try block
                    // is skipped on that path.
                    cursor.close();
                    throw e;
                }
                if (cursor != null) {
                    cursor.close();
                }
                // ACTION_EDIT on a Contacts content URI opens the system contact editor for that
                // id.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
                startActivity(intent);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the confirm; the deletion itself runs in deleteYesButton's listener.
                deleteDialog.setVisibility(View.VISIBLE);
            }
        });

        deleteNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.setVisibility(View.GONE);
            }
        });

        deleteYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteContact also starts reloadContacts, which replaces contactAdapter when it
                // finishes; the notify here acts on the current adapter before that happens.
                deleteContact();
                contactAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Fills the star and inserts one fav_contact row of name, number and photo URI from the
     * selected* fields, without checking for an existing row; the star button calls it only when
     * isFavourite is false. It then reads all favourites back through favDbHelper and pushes them
     * into FavouriteFragment's static list, adapter and views, which must already be set.
     */
    private void addToFavourites() {
        favouriteButton.setBackground(getResources().getDrawable(R.drawable.ic_star_black_24dp));
        isFavourite = true;
        DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
        try {
            // An IOException here stops the app with an Error, while any other exception is only
            // printed and the method goes on.
            myDbHelper.copyDatabaseIfMissing();
        } catch (IOException ioe) {
            throw new Error("Unable TO Create DataBase");
        }catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            myDbHelper.openDatabase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        // Reached even when openDatabase threw, since that SQLException is only printed.
        SQLiteDatabase database = myDbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("name", selectedName);
        contentValues.put("number", selectedNumber);
        contentValues.put("photouri", selectedPhotoUri);
        database.insert("fav_contact", null, contentValues);
        myDbHelper.close();
        FavouriteFragment.contacts = favDbHelper.getAllFavorites();
        if (FavouriteFragment.contacts.size() > 0) {
            FavouriteFragment.emptyText.setVisibility(View.GONE);
            FavouriteFragment.recyclerView.setVisibility(View.VISIBLE);
            // A size of one means this is the first favourite, so FavouriteFragment may have no
            // adapter yet; a new one is created and attached. Larger lists reuse the existing
            // adapter. Both branches sort by ContactNameComparator first.
            if (FavouriteFragment.contacts.size() == 1){
                Collections.sort(FavouriteFragment.contacts, new ContactNameComparator());
                FavouriteFragment.adapter = new FavoriteAdapter(getActivity(), FavouriteFragment.contacts,FavouriteFragment.listener);
                FavouriteFragment.recyclerView.setAdapter(FavouriteFragment.adapter);
            }
            else {
                Collections.sort(FavouriteFragment.contacts, new ContactNameComparator());
                FavouriteFragment.adapter.updateContacts(FavouriteFragment.contacts);
            }
        } else {
            FavouriteFragment.recyclerView.setVisibility(View.GONE);
            FavouriteFragment.emptyText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the favourite state of one contact off the main thread, given the name then the number
     * as its two arguments, and updates the star in onPostExecute. isFavourite is written on the
     * background thread and read on the main thread in onPostExecute, which AsyncTask runs after
     * doInBackground returns. The Integer result is always null.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadFavouriteStateTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... nameAndNumber) {
            // Its own helper, database and cursor, so that deleteFavourite on the main thread
            // closes none of them.
            DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
            try {
                dbHelper.copyDatabaseIfMissing();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                dbHelper.openDatabase();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            try {
                // Bound arguments carry nameAndNumber[0] and [1], so names containing quotes need
                // no escaping. Any matching row sets isFavourite true; zero rows set it false.
                Cursor cursor = database.rawQuery("select * from fav_contact where name=? AND number=?;",
                        new String[]{nameAndNumber[0], nameAndNumber[1]});

                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            isFavourite = true;
                        } while (cursor.moveToNext());
                    }
                } else {
                    isFavourite = false;
                }
                // If the query or a step throws, these closes are skipped and isFavourite keeps
                // its previous value.
                cursor.close();
                database.close();
                dbHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Re-enables the star that onContactClick disabled and picks the filled or outline
            // drawable from the state just read.
            favouriteButton.setEnabled(true);
            if (isFavourite) {
                favouriteButton.setBackground(getResources().getDrawable(R.drawable.ic_star_black_24dp));
            } else {
                favouriteButton.setBackground(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
            }
        }
    }

    /**
     * Returns the PhoneLookup _ID of each contact whose number matches selectedNumber, as strings,
     * or an empty list when the query returns null or throws. The cursor is closed in finally on
     * every path.
     */
    private ArrayList<String> queryContactIds() {
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(selectedNumber));
        String[] projection = {ContactsContract.PhoneLookup._ID};
        ArrayList<String> contactIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = Objects.requireNonNull(getActivity()).getContentResolver().query(contactUri, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                    contactIds.add(String.valueOf(contactId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactIds;
    }

    // Re-applies the theme colour to the header and dialogs
    @Override
    public void onResume() {
        // Builds fresh drawables from whatever ThemeColors.primaryColor holds now, so a colour
        // changed elsewhere shows on return. Assumes onCreateView has already bound these views.
        rootLayout.setBackgroundColor(ThemeColors.primaryColor);
        dialogBackground = new GradientDrawable();
        dialogBackground.setColor(ThemeColors.primaryColor);
        roundCorners(dialogBackground, 30f, 30f, 0f, 0f);
        dialogLayout.setBackground(dialogBackground);

        favBackground = new GradientDrawable();
        favBackground.setColor(ThemeColors.primaryColor);
        roundCorners(favBackground, 30f, 30f, 0f, 0f);
        favColorLayout.setBackground(favBackground);

        deleteYesBackground = new GradientDrawable();
        deleteYesBackground.setColor(ThemeColors.primaryColor);
        roundCorners(deleteYesBackground, 80f, 80f, 80f, 80f);
        deleteYesButton.setBackground(deleteYesBackground);

        favYesBackground = new GradientDrawable();
        favYesBackground.setColor(ThemeColors.primaryColor);
        roundCorners(favYesBackground, 80f, 80f, 80f, 80f);
        favYesButton.setBackground(favYesBackground);

        deleteColorBackground = new GradientDrawable();
        deleteColorBackground.setColor(ThemeColors.primaryColor);
        roundCorners(deleteColorBackground, 30f, 30f, 0f, 0f);
        deleteColorLayout.setBackground(deleteColorBackground);
        super.onResume();
    }
    /**
     * Loads every row of ContactsContract.CommonDataKinds.Phone into the static contacts list,
     * then builds and attaches a new ContactListAdapter. Being static, it relies on hostActivity,
     * contactListView, emptyText and contactClickListener having been set by onCreateView before
     * execute is called.
     */
    public static class LoadContactsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Both lists are replaced on the main thread before doInBackground, so each load
            // starts empty and leaves the previous list object, which the old adapter and
            // AdManager.contactList may still hold, unchanged.
            seenNames = new ArrayList<>();
            contacts = new ArrayList<>();
        }

        @Override
        protected String doInBackground(String... params) {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // A null projection returns every column; the column indexes are looked up by name for
            // each row.
            Cursor phones = hostActivity.getContentResolver().query(uri, null, null, null, null);
            if (phones != null) {
                try {
                    // On an empty cursor moveToFirst returns false, the first getString throws
                    // inside the inner try and is printed, and moveToNext then ends the loop.
                    phones.moveToFirst();
                    do {
                        try {
                            int displayNameIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                            int photoUriIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
                            displayName = phones.getString(displayNameIndex);
                            photoUri = phones.getString(photoUriIndex);
                            contactId = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                            contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            selectedContact = new Contact2();
                            // Rows without a display name or a number are skipped. A kept name
                            // gets its first character upper-cased, so "maria" becomes "Maria",
                            // which the letter index relies on.
                            if (displayName != null && !displayName.isEmpty() && contactNumber != null && !contactNumber.isEmpty()) {
                                if (seenNames.size() == 0) {
                                    seenNames.add(displayName);
                                    String capitalizeFirst = displayName.substring(0, 1).toUpperCase() + displayName.substring(1);
                                    contacts.add(new Contact2(capitalizeFirst, contactNumber, photoUri, contactId));
                                    // Sorting after every insert keeps contacts in Contact2's
                                    // natural order throughout the load.
                                    Collections.sort(contacts);
                                } else {
                                    if (seenNames.contains(displayName)) {
                                       // continue inside a do-while jumps to the moveToNext
                                       // condition, so the cursor still advances past the
                                       // duplicate.
                                       continue;
                                    } else {
                                        seenNames.add(displayName);
                                        String capitalizeFirst = displayName.substring(0, 1).toUpperCase() + displayName.substring(1);
                                        contacts.add(new Contact2(capitalizeFirst, contactNumber, photoUri, contactId));
                                        Collections.sort(contacts);
                                    }
                                }
                            }
                        } catch (CursorIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (phones.moveToNext());
                    // Reached only when iteration ends without an exception escaping the inner
                    // try.
                    phones.close();
                } catch (CursorIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // A new adapter is built on each completed load from the list just filled.
            contactAdapter = new ContactListAdapter(hostActivity, contacts, contactClickListener);
            contactListView.setAdapter(contactAdapter);
            if (contacts.size() > 0) {
                emptyText.setVisibility(View.GONE);
                // ContactDetailFragment's action buttons are re-enabled only once that fragment
                // has created them.
                if (ContactDetailFragment.favouriteButton != null){
                    ContactDetailFragment.favouriteButton.setEnabled(true);
                    ContactDetailFragment.editButton.setEnabled(true);
                    ContactDetailFragment.deleteButton.setEnabled(true);
                }
                // AdManager.contactList ends up as the same list object as contacts, which
                // onCreateView later reuses to skip a reload.
                AdManager.contactList = new ArrayList<>();
                AdManager.contactList = contacts;
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
            // When AdManager.isBannerShown is set, the flag is cleared and one more load is
            // started, whose completion then takes the else branch unless the flag was set again
            // meanwhile; otherwise isInterstitialShown is set true.
            if (AdManager.isBannerShown) {
                AdManager.isBannerShown = false;
                (new LoadContactsTask()).execute();
            } else {
                AdManager.isInterstitialShown = true;
            }
        }
    }

    /**
     * Picks the tablet layout when the smallest screen width is at least 600dp;
     * smallestScreenWidthDp does not change with orientation, so the choice stays the same on
     * rotation. contactClickListener is set before any LoadContactsTask starts, because its
     * onPostExecute reads it.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundles) {
        final Configuration config = getResources().getConfiguration();
        int screenWidthDp = config.smallestScreenWidthDp;
        contactClickListener = this;
        int layoutResId;
        if ( screenWidthDp >= 600) {
            layoutResId = R.layout.contact_list_tablet;
        }
        else {
            layoutResId = R.layout.contact_list;
        }
        rootView = layoutInflater.inflate(layoutResId,viewGroup, false);
        initViews();

        // An empty AdManager.contactList triggers a fresh load; otherwise the cached list is shown
        // at once with a new adapter and no query.
        if (AdManager.contactList.size() == 0) {
            (new LoadContactsTask()).execute();
        } else {
            emptyText.setVisibility(View.GONE);
            contactAdapter = new ContactListAdapter(hostActivity, AdManager.contactList, contactClickListener);
            contactAdapter.notifyDataSetChanged();
            contactListView.setAdapter(contactAdapter);
        }
        favMessageText.setText("Are You Sure Remove Contact To Favourite List?");
        return rootView;
    }

    /**
     * Starts a new background load; on completion the results replace contacts and the adapter.
     */
    public void reloadContacts() {
        (new LoadContactsTask()).execute();
    }


    /**
     * Request code 2 matches requestCallPermission. On grant the call is placed directly; on
     * denial the dialer opens with the number filled in, since ACTION_DIAL needs no permission. An
     * empty results array, as for an interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        if (requestCode == 2 && results.length > 0)
            if (results[0] == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber.trim()));
                startActivity(callIntent);
            } else {
                String url = "tel:" + phoneNumber.trim();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
    }

    @Override
    public void onContactClick(final Contact2 contact) {
        // The star waits for the lookup of this contact, so a tap can't act on the last one's state.
        favouriteButton.setEnabled(false);
        (new LoadFavouriteStateTask()).execute(contact.getName(), contact.getNumber());
        // Hides the keyboard, then shows the detail panel over the list.
        AdManager.hideKeyboard(rootView,Objects.requireNonNull(getActivity()));
        detailDialog.setVisibility(View.VISIBLE);
        phoneNumber = contact.getNumber();
        rawPhoneNumber = contact.getNumber();
        // Strips "+91" and every space, so "+91 12345 67890" becomes "1234567890"; selectedNumber
        // keeps the original text for database and lookup matches.
        phoneNumber = phoneNumber.replace("+91", "");
        phoneNumber = phoneNumber.replace(" ", "");
        dialogNameText.setText(contact.getName());
        dialogMobileText.setText(phoneNumber);
        selectedName = contact.getName();
        selectedNumber = contact.getNumber();
        selectedPhotoUri = contact.getPhotoUri();
        selectedLookup = contact.getContactId();
         // Listeners are replaced on every row tap so that each captures this contact.
         callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission it only asks; onRequestPermissionsResult then places the
                // call or falls back to the dialer.
                if (!hasCallPermission()) {
                    requestCallPermission();
                } else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber.trim()));
                    startActivity(callIntent);
                }

            }
        });
        messageButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("IntentReset")
            @Override
            public void onClick(View v) {
                messageFailed = false;
                try {
                    // The fallback below runs only when this launch throws.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    // First attempt: the SMS view chosen by MIME type, with the number in the
                    // "address" extra.
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.putExtra("address", phoneNumber.trim());
                    startActivity(sendIntent);
                }
                catch(Exception e) {
                    messageFailed = true;
                    e.printStackTrace();
                }

                if(messageFailed)
                {
                    // handle failure here
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String data = "smsto:"+phoneNumber.trim();
                        // setData clears the type set on this line, so this intent resolves by the
                        // smsto: URI alone.
                        intent.setType("text/plain");
                        intent.setData(Uri.parse(data));
                        startActivity(intent);
                    }
                    catch(Exception e) {
                        messageFailed = true;
                        e.printStackTrace();
                    }
                }
            }
        });
        whatsappButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent;
                // When the package is missing, opens its store page through a market: URI and
                // shows a toast instead of a chat.
                if (!isWhatsAppInstalled()) {
                    String appPackageName = "com.whatsapp";
                    Uri uri = Uri.parse("market://details?id=" + appPackageName);
                    sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                    Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                } else {
                    String number = contact.getNumber().replace("+91", "").replace("-", "");
                    String countryCode = "91";
                    number = PhoneNumberUtils.stripSeparators(countryCode + number.trim());
                    sendIntent = new Intent(Intent.ACTION_MAIN);
                    // Opens the conversation activity directly by component name; the jid extra
                    // selects the chat.
                    sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                    sendIntent.putExtra("jid", number + "@s.whatsapp.net");
                }
                startActivity(sendIntent);
            }
        });
    }

    /**
     * Removes every fav_contact row with this exact name and number, resets the star to its
     * outline, and refreshes FavouriteFragment's list and views from favDbHelper. Needs a created
     * view, since it touches favouriteButton and FavouriteFragment's static views.
     */
    void deleteFavourite(String name, String number) {
        dbHelper = new DatabaseHelper(getActivity());
        try {
            dbHelper.copyDatabaseIfMissing();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dbHelper.openDatabase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        // The helper, database and cursor are stored in fields and closed below before the method
        // returns on the normal path.
        database = dbHelper.getWritableDatabase();
        // The delete statement only runs once the cursor is stepped
        cursor = database.rawQuery("Delete from fav_contact where name=? AND number=?;",
                new String[]{String.valueOf(name), String.valueOf(number)});
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            while (cursor.moveToNext()) {
            }
        }
        cursor.close();
        database.close();
        dbHelper.close();
        favouriteButton.setBackground(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
        // The favourites are read twice: the first pass updates an existing adapter and toggles
        // the views, the second sorts by name and, for a single remaining favourite, attaches a
        // new adapter, otherwise updates the existing one.
        FavouriteFragment.contacts = favDbHelper.getAllFavorites();
        if (FavouriteFragment.adapter != null) {
            FavouriteFragment.adapter.updateContacts(FavouriteFragment.contacts);
        }
        if (FavouriteFragment.contacts.size() > 0) {
            FavouriteFragment.emptyText.setVisibility(View.GONE);
            FavouriteFragment.recyclerView.setVisibility(View.VISIBLE);
        } else {
            FavouriteFragment.emptyText.setVisibility(View.VISIBLE);
            FavouriteFragment.recyclerView.setVisibility(View.GONE);
        }
        FavouriteFragment.contacts = favDbHelper.getAllFavorites();
        if (FavouriteFragment.contacts.size() > 0) {
            FavouriteFragment.emptyText.setVisibility(View.GONE);
            FavouriteFragment.recyclerView.setVisibility(View.VISIBLE);
            if (FavouriteFragment.contacts.size() == 1){
                Collections.sort(FavouriteFragment.contacts, new ContactNameComparator());
                FavouriteFragment.adapter = new FavoriteAdapter(getActivity(), FavouriteFragment.contacts,FavouriteFragment.listener);
                FavouriteFragment.recyclerView.setAdapter(FavouriteFragment.adapter);
            }
            else {
                Collections.sort(FavouriteFragment.contacts, new ContactNameComparator());
                FavouriteFragment.adapter.updateContacts(FavouriteFragment.contacts);
            }
        } else {
            FavouriteFragment.recyclerView.setVisibility(View.GONE);
            FavouriteFragment.emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds contacts whose numbers match selectedNumber and deletes, through its lookup key URI,
     * each match whose display name equals selectedName ignoring case, so a contact sharing the
     * number under another name is kept. The toast shows once the loop ends, whether or not a row
     * was deleted. The reload and the closing of both panels follow on every path, including a
     * failed query.
     */
    public void deleteContact() {
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(selectedNumber));
        Cursor cursor = Objects.requireNonNull(getActivity()).getContentResolver().query(contactUri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    if (name.equalsIgnoreCase(selectedName)) {
                        // A null projection returns all PhoneLookup columns, LOOKUP_KEY among
                        // them; the lookup URI resolves to the contact by that key.
                        String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        getActivity().getContentResolver().delete(uri, null, null);
                    }
                } while (cursor.moveToNext());
            }
            Toast.makeText(getActivity(), "Delete Contact", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
            if (cursor != null) {
                cursor.close();
            }
            reloadContacts();
            deleteDialog.setVisibility(View.GONE);
            detailDialog.setVisibility(View.GONE);
    }


    public void requestCallPermission() {
        // Below API 23 nothing is requested and the call tap does nothing further; from API 23 on,
        // the answer arrives in onRequestPermissionsResult with code 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2);
    }

    /**
     * Matches the clicked view by reference against the 27 index views and scrolls to the first
     * name starting with that letter. The local names and scrollPos are used only by the '#'
     * branch.
     */
    @Override
    public void onClick(View view) {
        String letter;
        List<String> names = new ArrayList<>();
        int scrollPos = 0;

        if (view == letterA) {
            letter = "A";
            scrollToLetter(letter);
        } else if (view == letterB) {
            letter = "B";
            scrollToLetter(letter);
        } else if (view == letterC) {
            letter = "C";
            scrollToLetter(letter);
        } else if (view == letterD) {
            letter = "D";
            scrollToLetter(letter);
        } else if (view == letterE) {
            letter = "E";
            scrollToLetter(letter);
        } else if (view == letterF) {
            letter = "F";
            scrollToLetter(letter);
        } else if (view == letterG) {
            letter = "G";
            scrollToLetter(letter);
        } else if (view == letterH) {
            letter = "H";
            scrollToLetter(letter);
        } else if (view == letterI) {
            letter = "I";
            scrollToLetter(letter);
        } else if (view == letterJ) {
            letter = "J";
            scrollToLetter(letter);
        } else if (view == letterK) {
            letter = "K";
            scrollToLetter(letter);
        } else if (view == letterL) {
            letter = "L";
            scrollToLetter(letter);
        } else if (view == letterM) {
            letter = "M";
            scrollToLetter(letter);
        } else if (view == letterN) {
            letter = "N";
            scrollToLetter(letter);
        } else if (view == letterO) {
            letter = "O";
            scrollToLetter(letter);
        } else if (view == letterP) {
            letter = "P";
            scrollToLetter(letter);
        } else if (view == letterQ) {
            letter = "Q";
            scrollToLetter(letter);
        } else if (view == letterR) {
            letter = "R";
            scrollToLetter(letter);
        } else if (view == letterS) {
            letter = "S";
            scrollToLetter(letter);
        } else if (view == letterT) {
            letter = "T";
            scrollToLetter(letter);
        } else if (view == letterU) {
            letter = "U";
            scrollToLetter(letter);
        } else if (view == letterV) {
            letter = "V";
            scrollToLetter(letter);
        } else if (view == letterW) {
            letter = "W";
            scrollToLetter(letter);
        } else if (view == letterX) {
            letter = "X";
            scrollToLetter(letter);
        } else if (view == letterY) {
            letter = "Y";
            scrollToLetter(letter);
        } else if (view == letterZ) {
            letter = "Z";
            scrollToLetter(letter);
        } else if (view == letterHash) {
            // '#' jumps to the first name that starts with a digit
            for (int i = 0; i < contacts.size(); i++) {
                // Each name is tested against '0' through '9' in turn; if no name starts with a
                // digit, scrollPos stays 0 and the list jumps to the top.
                names.add(contacts.get(i).getName());
            }
            for (String name : names) {
                if (name.startsWith("0") || name.startsWith("1") || name.startsWith("2") || name.startsWith("3") || name.startsWith("4") || name.startsWith("5") || name.startsWith("6") || name.startsWith("7") || name.startsWith("8") || name.startsWith("9")) {
                    scrollPos = names.indexOf(name);
                    break;
                }
            }
            contactListView.setSelectionFromTop(scrollPos, 0);
        }

    }
}
