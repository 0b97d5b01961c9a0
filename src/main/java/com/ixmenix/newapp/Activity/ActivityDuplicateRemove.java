/*
 * Finds contacts that share a display name and shows how many such name groups exist.
 * DuplicateLoadTask drives the work. onPreExecute resets the shared static lists on the UI thread.
 * loadContactNames then sorts every named contact into pending lists (name seen once) or group
 * lists (name seen twice or more). groupDuplicates reads each grouped contact's phone numbers,
 * sorts the contacts by name and splits them into runs of equal names. Results stay in static
 * fields so other screens, such as ActivityDuplicateShow, can read them, which means initViews
 * must have set activity before any task runs.
 */
package com.ixmenix.newapp.Activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmenix.newapp.R;
import com.ixmenix.newapp.model.DuplicateContact;
import com.ixmenix.newapp.theme.ThemeColors;
import com.ixmenix.newapp.helper.AdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ActivityDuplicateRemove extends AppCompatActivity implements View.OnClickListener {
    /**
     * Context whose content resolver the static loaders use; initViews sets it, so it points at
     * the most recently created instance.
     */
    public static Activity activity;
    public static LinearLayout banner;
    public static TextView duplicateCountView;
    public static LinearLayout nextLayout;
    /**
     * Names seen exactly once so far during the scan, kept index-aligned with pendingContactIds
     * and pendingRawContactIds; an entry leaves for the group lists when its name shows up again.
     */
    public static ArrayList<String> pendingNames;
    /**
     * Every contact whose display name occurs two or more times; the same index in groupNames,
     * groupContactIds, groupRawContactIds and phoneNumbers describes one contact.
     */
    public static ArrayList<String> groupNames, groupContactIds;
    /**
     * One entry per cursor row in query order, including rows with a null or empty name;
     * allRawContactIds follows the same indexing.
     */
    public static ArrayList<String> allContactIds, allDisplayNames;
    /**
     * Each inner list holds indexes into the sorted contacts list for one run of equal names; the
     * number of inner lists is the count shown on screen.
     */
    public static ArrayList<ArrayList<Integer>> duplicateGroups;
    public static ArrayList<String> pendingContactIds;
    public static ArrayList<String> groupRawContactIds;
    public static ArrayList<String> pendingRawContactIds;
    public static ArrayList<String> allRawContactIds;
    /**
     * Grouped contacts sorted by name in groupDuplicates; duplicateGroups indexes point into this
     * list, so it must not be reordered afterwards.
     */
    public static List<DuplicateContact> contacts;
    public static DuplicateContact contact;
    public static ProgressDialog progressDialog;
    /**
     * Phone numbers per grouped contact; element i belongs to groupContactIds index i.
     */
    public static LinkedList<LinkedList<String>> phoneNumbers;
    /**
     * Grouping loop state: groupStart is the first index of the run being built, nextGroupIndex is
     * where the next run begins, and groupCount is the number of runs built.
     */
    public static int groupStart, nextGroupIndex, groupCount;
    Toolbar toolbar;
    GradientDrawable buttonBackground;

    /**
     * Turns the group lists into DuplicateContact objects and name runs. It must run after
     * loadContactNames, with phoneNumbers, contacts and duplicateGroups empty and nextGroupIndex
     * at 0. Phone list i is read with get(i) right after being appended, so leftover entries would
     * misalign it.
     */
    public static void groupDuplicates() {
        Cursor phones;
        // With no repeated names there is nothing to group, and skipping also keeps
        // contacts.get(groupStart) from reading an empty list.
        if (groupContactIds.size() > 0) {
            for (int i = 0; i < groupContactIds.size(); i++) {
                // One Phone query per grouped contact, filtered by its contact id; data1 is the
                // column holding the number in Phone rows.
                phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{groupContactIds.get(i)}, null);
                phoneNumbers.add(new LinkedList());
                while (phones.moveToNext()) {
                    phoneNumbers.get(i).add(phones.getString(phones.getColumnIndex("data1")));
                }
                phones.close();
            }
            for (int i = 0; i < groupContactIds.size(); i++) {
                // Names reaching this point were already filtered for null and empty in
                // loadContactNames, so normally every grouped contact is kept.
                if (!(groupNames.get(i).equals("") || groupNames.get(i).isEmpty())) {
                    contact = new DuplicateContact(groupNames.get(i), groupContactIds.get(i), phoneNumbers.get(i), groupRawContactIds.get(i));
                    contacts.add(contact);
                }
            }
            // Sorting puts equal names next to each other, so each pass of the loop below yields
            // one group. String.compareTo is case-sensitive, matching the exact equals used when
            // the names were collected.
            Collections.sort(contacts, new Comparator<DuplicateContact>() {
                public int compare(DuplicateContact d1, DuplicateContact d2) {
                    return d1.getName().compareTo(d2.getName());
                }
            });
            // Each pass collects one run of equal names. With sorted names Ann, Ann, Bob, Bob,
            // Bob, the first pass adds 0 and 1, meets Bob at 2 and sets nextGroupIndex to 2. The
            // second pass adds 2, 3 and 4, reaches the last index, steps i to 5 and sets
            // nextGroupIndex to 5. That ends the do-while with groups [0, 1] and [2, 3, 4].
            do {
                groupStart = nextGroupIndex;
                String groupName = contacts.get(groupStart).getName();
                ArrayList<Integer> group = new ArrayList<>();
                for (int i = groupStart; i < contacts.size(); i++) {
                    if (groupName.equals(contacts.get(i).getName())) {
                        group.add(i);
                        // A match that is not the last element keeps extending the run. On the
                        // last element i is stepped past the end, so nextGroupIndex becomes
                        // contacts.size() and the outer loop stops.
                        if (i != contacts.size() - 1) {
                            continue;
                        }
                        i++;
                    } else if (i == contacts.size() - 1) {
                        group.add(i);
                        i++;
                    }
                    // the group ends here; the next one starts at i
                    nextGroupIndex = i;
                    // Forces the for loop to exit once the run is recorded.
                    i = contacts.size();
                    duplicateGroups.add(group);
                    groupCount++;
                }
            } while (nextGroupIndex > 0 && nextGroupIndex < contacts.size());
        }
    }

    /**
     * Reads every contact and files named ones by how often their display name occurs. A first
     * sighting goes to the pending lists. The second moves both that contact and the pending one
     * into the group lists. Third and later sightings go straight to the group lists because
     * groupNames already contains the name. For rows named A, B, A, A, the group lists end as row
     * 3, row 1, row 4, and B stays pending.
     */
    public static void loadContactNames() {
        Cursor cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // A null cursor skips both the scan and the close below; an empty one adds nothing.
        if ((cursor != null ? cursor.getCount() : 0) > 0) {
            while (cursor != null && cursor.moveToNext()) {
                String contactId = cursor.getString(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("display_name"));
                // The raw contact id behind the displayed name; ActivityDuplicateShow joins
                // contacts through these ids.
                String rawContactId = cursor.getString(cursor.getColumnIndex("name_raw_contact_id"));
                // Rows without a name are left out of the duplicate search but are still recorded
                // in the all lists below.
                if (name != null && !name.equals("") && !name.isEmpty()) {
                    if (groupNames.size() > 0) {
                        if (groupNames.contains(name)) {
                            groupNames.add(name);
                            groupContactIds.add(contactId);
                            groupRawContactIds.add(rawContactId);
                        } else if (pendingNames.size() <= 0 || !pendingNames.contains(name)) {
                            pendingNames.add(name);
                            pendingContactIds.add(contactId);
                            pendingRawContactIds.add(rawContactId);
                        } else {
                            groupNames.add(name);
                            groupContactIds.add(contactId);
                            groupRawContactIds.add(rawContactId);
                            // The pending position is looked up once and used for all three
                            // parallel lists, so they stay aligned after the removals.
                            int pos = pendingNames.indexOf(name);
                            groupNames.add(pendingNames.get(pos));
                            groupContactIds.add(pendingContactIds.get(pos));
                            groupRawContactIds.add(pendingRawContactIds.get(pos));
                            pendingNames.remove(pos);
                            pendingContactIds.remove(pos);
                            pendingRawContactIds.remove(pos);
                        }
                    } else if (pendingNames.size() <= 0 || !pendingNames.contains(name)) {
                        pendingNames.add(name);
                        pendingContactIds.add(contactId);
                        pendingRawContactIds.add(rawContactId);
                    } else {
                        groupNames.add(name);
                        groupContactIds.add(contactId);
                        groupRawContactIds.add(rawContactId);
                        int pos = pendingNames.indexOf(name);
                        groupNames.add(pendingNames.get(pos));
                        groupContactIds.add(pendingContactIds.get(pos));
                        groupRawContactIds.add(pendingRawContactIds.get(pos));
                        pendingNames.remove(pos);
                        pendingContactIds.remove(pos);
                        pendingRawContactIds.remove(pos);
                    }
                }
                allContactIds.add(contactId);
                allDisplayNames.add(name);
                allRawContactIds.add(rawContactId);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * GradientDrawable takes eight values, an x and a y radius per corner; each corner here gets
     * the same value for both.
     */
    private void applyCornerRadii(GradientDrawable gradientDrawable, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        gradientDrawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomLeft, bottomLeft, bottomRight, bottomRight});
    }

    private boolean hasStoragePermission() {
        // Both storage permissions must be granted.
        int writePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Binds views and publishes this instance and its views through the static fields that
     * DuplicateLoadTask and the static loaders use, so it must run before any load task starts.
     */
    private void initViews() {
        activity = this;
        banner = (LinearLayout) findViewById(R.id.banner);
        duplicateCountView = (TextView) findViewById(R.id.tv_duplicate);
        nextLayout = (LinearLayout) findViewById(R.id.ll_next);
        toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        progressDialog = new ProgressDialog(this);
        toolbar.setTitle("Remove Duplicate");
        toolbar.setBackgroundColor(ThemeColors.primaryColor);
        buttonBackground = new GradientDrawable();
        buttonBackground.setColor(ThemeColors.primaryColor);
        // A radius of 80 on all four corners rounds the ends of the next button.
        applyCornerRadii(buttonBackground, 80.0f, 80.0f, 80.0f, 80.0f);
        nextLayout.setBackground(buttonBackground);
        duplicateCountView.setTextColor(ThemeColors.primaryColor);
        nextLayout.setOnClickListener(this);
    }

    public void onClick(View v) {
        // In the shown code only nextLayout is registered with this listener.
        if (v == nextLayout) {
            startActivity(new Intent(this, ActivityDuplicateList.class));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens whose smallest width is 600dp or more get the tablet layout.
        setContentView(getResources().getConfiguration().smallestScreenWidthDp >= 600 ? R.layout.activity_duplicate_remove_tablet : R.layout.activity_duplicate_remove);
        initViews();
        setSupportActionBar(toolbar);
        AdManager.showInterstitial();
        AdManager.showBanner(banner, this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // ObjectAnimator.ofArgb needs API 21, so older devices keep their current status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ObjectAnimator.ofArgb(getWindow(), "statusBarColor", getWindow().getStatusBarColor(), ThemeColors.primaryColor).start();
        }
        // The scan starts only once both storage permissions are granted, either here or in
        // onRequestPermissionsResult.
        if (!hasStoragePermission()) {
            requestStoragePermission();
        } else {
            new DuplicateLoadTask().execute(new String[0]);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow, enabled in onCreate, is handled here, and it closes the
        // screen.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the one used by requestStoragePermission and the dialog below; an empty result
        // array is ignored.
        if (requestCode != 2 || grantResults.length <= 0) {
            return;
        }

        boolean writeAccepted;
        boolean readAccepted;

        // Results follow the order of the requested array, write first and read second.
        writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            readAccepted = true;
        } else {
            readAccepted = false;
        }

        if (writeAccepted && readAccepted) {
            new DuplicateLoadTask().execute(new String[0]);
        } else {
            // On denial the dialog offers another request or the app's system settings page, and
            // it cannot be dismissed with back.
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                AlertDialog alertDialog = alert.create();
                alertDialog.setTitle("Permission");
                alertDialog.setMessage("We need Permission For Vcf File.");
                alertDialog.setCancelable(false);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 2);
                        } else {
                            new DuplicateLoadTask().execute(new String[0]);
                        }
                        dialog.dismiss();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Setting", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings. When the user returns,
                        // onResume only recolors the screen, so the scan does not restart by
                        // itself.
                        Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", ActivityDuplicateRemove.this.getPackageName(), null));
                        ActivityDuplicateRemove.this.startActivity(i);
                    }
                });
                alertDialog.show();
            } catch (StackOverflowError stackOverflowError) {
                stackOverflowError.printStackTrace();
            }
        }
    }

    /**
     * Recolors with the current theme color on each return, so a theme change made on another
     * screen shows here.
     */
    protected void onResume() {
        super.onResume();
        duplicateCountView.setTextColor(ThemeColors.primaryColor);
        buttonBackground = new GradientDrawable();
        buttonBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(buttonBackground, 80.0f, 80.0f, 80.0f, 80.0f);
        nextLayout.setBackground(buttonBackground);
    }

    public void requestStoragePermission() {
        // Runtime permission requests exist from API 23; on older devices the permissions come
        // with install, so the scan starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 2);
        } else {
            new DuplicateLoadTask().execute(new String[0]);
        }
    }

    /**
     * Runs the scan off the UI thread. It is static and reaches the screen only through
     * ActivityDuplicateRemove's static fields, so it also works when started from
     * ActivityDuplicateShow after a merge.
     */
    public static class DuplicateLoadTask extends AsyncTask {

        /**
         * Runs on a worker thread, where the contact queries happen.
         */
        protected Object doInBackground(Object[] params) {
            return loadDuplicates((String[]) params);
        }

        /**
         * Back on the UI thread once loading is done; the empty string returned by loadDuplicates
         * carries no data.
         */
        protected void onPostExecute(Object o) {
            showDuplicateCount((String) o);
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        protected void onPreExecute() {
            // Runs on the UI thread before the background work. Every shared list and counter is
            // replaced, so a rerun starts from scratch; otherwise phoneNumbers.get(i) would read
            // stale lists and groups would be counted twice.
            ActivityDuplicateRemove.progressDialog.create();
            ActivityDuplicateRemove.progressDialog.show();
            ActivityDuplicateRemove.pendingNames = new ArrayList<>();
            ActivityDuplicateRemove.groupNames = new ArrayList<>();
            ActivityDuplicateRemove.groupContactIds = new ArrayList<>();
            ActivityDuplicateRemove.pendingContactIds = new ArrayList<>();
            ActivityDuplicateRemove.allDisplayNames = new ArrayList<>();
            ActivityDuplicateRemove.allContactIds = new ArrayList<>();
            ActivityDuplicateRemove.groupRawContactIds = new ArrayList<>();
            ActivityDuplicateRemove.allRawContactIds = new ArrayList<>();
            ActivityDuplicateRemove.pendingRawContactIds = new ArrayList<>();
            ActivityDuplicateRemove.phoneNumbers = new LinkedList<>();
            ActivityDuplicateRemove.duplicateGroups = new ArrayList<>();
            ActivityDuplicateRemove.contacts = new ArrayList<>();
            ActivityDuplicateRemove.groupStart = 0;
            ActivityDuplicateRemove.nextGroupIndex = 0;
            ActivityDuplicateRemove.groupCount = 0;
        }

        /**
         * The order matters because groupDuplicates reads the group lists that loadContactNames
         * fills.
         */
        protected String loadDuplicates(String... params) {
            ActivityDuplicateRemove.loadContactNames();
            ActivityDuplicateRemove.groupDuplicates();
            return "";
        }

        protected void showDuplicateCount(String s) {
            ActivityDuplicateRemove.progressDialog.dismiss();
            // Shows the number of name groups, not of contacts. The next button appears only after
            // the scan.
            ActivityDuplicateRemove.duplicateCountView.setText("" + ActivityDuplicateRemove.duplicateGroups.size());
            ActivityDuplicateRemove.nextLayout.setVisibility(View.VISIBLE);
        }
    }
}
