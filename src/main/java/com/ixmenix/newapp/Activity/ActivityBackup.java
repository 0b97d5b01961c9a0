/*
 * Exports every phone contact to one vCard file in the external storage root, then lets the user
 * share the file or see where it was saved. A tap on the backup view checks the storage
 * permissions, asking for them if needed, and then runs ContactExporter. Its background step walks
 * the phone-data rows, reads one vCard per lookup key not yet seen and appends it to a timestamped
 * file. The file's path goes into Preferences, which the Gmail, download and share icons read
 * later, and the task's result string decides whether the ready layout appears.
 */
package com.ixmenix.newapp.Activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.newapp.R;
import com.ixmenix.newapp.theme.ThemeColors;
import com.ixmenix.newapp.helper.AdManager;
import com.ixmenix.newapp.helper.Preferences;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ActivityBackup extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    TextView backupView;
    LinearLayout readyLayout;
    LinearLayout bannerLayout;
    NumberProgressBar progressBar;
    ImageView gmailIcon,downloadIcon, shareIcon;
    /**
     * fileName is set once per export run, and filePath joins it to the external storage root and
     * is also stored in Preferences. lookupKey holds the current row's key during the loop.
     */
    String fileName = "", lookupKey = "", filePath = "";
    /**
     * Phone-data query, opened and closed inside exportContacts.
     */
    Cursor cursor;
    /**
     * Lookup keys already exported in the current run, reset in onPreExecute so each backup starts
     * empty. A contact with several phone numbers has several rows with the same key, and this
     * list makes sure that contact is written only once.
     */
    ArrayList<String> processedLookups;
    /**
     * Wraps the saved file in a content URI from the app's FileProvider authority and sends it as
     * text/x-vcard. setPackage limits the send intent to the Gmail app.
     */
    private void shareViaGmail(String path) {
        Uri uri1 = FileProvider.getUriForFile(this, "com.ixmenix.newapp.fileprovider", new File(path));
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/x-vcard");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri1);
        sharingIntent.setPackage("com.google.android.gm");
        startActivity(Intent.createChooser(sharingIntent, "Send mail"));
    }
    /**
     * Same as shareViaGmail but with no target package, so any app that accepts the vCard send
     * intent is offered.
     */
    private void shareViaChooser(String path) {
        Uri uri = FileProvider.getUriForFile(this, "com.ixmenix.newapp.fileprovider", new File(path));
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/x-vcard");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sharingIntent, "Send mail"));
    }
    /**
     * Binds the views and tints the toolbar and progress bar with the theme color. It must run
     * before setSupportActionBar in onCreate, which uses the toolbar found here, and it routes the
     * backup view and all three icons to onClick.
     */
    private void initViews() {
        backupView = (TextView) findViewById(R.id.tv_backupvcf);
        readyLayout = (LinearLayout) findViewById(R.id.ll_backupready);
        bannerLayout = (LinearLayout) findViewById(R.id.banner);
        gmailIcon = (ImageView) findViewById(R.id.iv_gmail);
        downloadIcon = (ImageView) findViewById(R.id.iv_download);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        progressBar = (NumberProgressBar) findViewById(R.id.numberProgressBar);
        toolbar.setTitle("Backup");
        toolbar.setBackgroundColor(ThemeColors.themeColor);
        progressBar.setProgress(0);
        progressBar.setReachedBarColor(ThemeColors.themeColor);
        progressBar.setProgressTextColor(ThemeColors.themeColor);
        gmailIcon.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        backupView.setOnClickListener(this);
    }
    /**
     * Runs the export off the UI thread. onPreExecute resets the seen keys, doInBackground writes
     * the file and publishes a percentage after each row, and onPostExecute turns the result
     * string into either the ready layout or a toast.
     */
    public class ContactExporter extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            processedLookups = new ArrayList<>();
        }
        @Override
        protected String doInBackground(String... param) {
            return exportContacts(param);
        }
        @Override
        protected void onProgressUpdate(Integer... requests) {
            // Using a progress bar to display the current progress
            updateProgress(requests);
        }
        @Override
        protected void onPostExecute(String result) {
            showReadyLayout(result);
        }
        /**
         * Returns "" when every contact is written, "Backup failed" when one is not, and null for
         * an empty list.
         */
        protected String exportContacts(String... param) {
            String result = "";
            // The millisecond timestamp gives each run its own file, which matters because the
            // writes below append rather than overwrite.
            fileName = "Contacts" + "_" + System.currentTimeMillis() + ".vcf";
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            // The cursor starts on the first row, and every branch of the loop calls moveToNext,
            // so iteration i reads row i.
            cursor.moveToFirst();
            if (cursor.getCount()>0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                    lookupKey = lookupKey.trim();
                    // The first row's key is always new, so it is exported without the contains
                    // check.
                    if (processedLookups.size() == 0) {
                        processedLookups.add(lookupKey);
                        // CONTENT_VCARD_URI with the lookup key appended yields that whole contact
                        // as vCard text.
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
                        try {
                            AssetFileDescriptor fd;
                            fd = getContentResolver().openAssetFileDescriptor(uri, "r");
                            FileInputStream fis = fd.createInputStream();
                            byte[] buf;
                            // From API 23 the stream is read in 1024-byte chunks by readStream. On
                            // older versions the buffer is sized by the descriptor's declared
                            // length.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                buf = readStream(fis);
                            } else {
                                buf = new byte[(int) fd.getDeclaredLength()];
                            }
                            fis.read(buf);
                            fis.close();
                            String vCard = new String(buf);
                            filePath = Environment.getExternalStorageDirectory().toString() + File.separator + fileName;
                            Preferences.setPath(filePath);
                            // Opened in append mode, so each contact's vCard follows the previous
                            // ones in the same file.
                            FileOutputStream mFileOutputStream = new FileOutputStream(filePath, true);
                            mFileOutputStream.write(vCard.getBytes());
                            mFileOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = "Backup failed";
                        }
                        cursor.moveToNext();
                    } else {
                        // A key already in the list belongs to a contact written earlier, so the
                        // row is skipped but still counts toward progress.
                        if (processedLookups.contains(lookupKey)) {
                            cursor.moveToNext();
                        } else {
                            processedLookups.add(lookupKey);
                            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
                            try {
                                AssetFileDescriptor fd;
                                fd = getContentResolver().openAssetFileDescriptor(uri, "r");
                                FileInputStream fis = fd.createInputStream();
                                byte[] buf = null;
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    buf = readStream(fis);
                                } else {
                                    buf = new byte[(int) fd.getDeclaredLength()];
                                }
                                fis.read(buf);
                                fis.close();
                                String vCard = new String(buf);
                                filePath = Environment.getExternalStorageDirectory().toString() + File.separator + fileName;
                                Preferences.setPath(filePath);
                                FileOutputStream mFileOutputStream = new FileOutputStream(filePath, true);
                                mFileOutputStream.write(vCard.getBytes());
                                mFileOutputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                result = "Backup failed";
                            }
                            cursor.moveToNext();
                        }
                    }
                    // Share of rows handled so far, cut to an int: with 3 rows the published steps
                    // are 33, 66 and 100.
                    publishProgress((int) ((float) (i + 1) / cursor.getCount() * 100.0F));
                }
            }
            else{
                // Toasts have to be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityBackup.this,"Contact List is Empty",Toast.LENGTH_LONG).show();
                    }
                });
                // null tells showReadyLayout that the empty-list toast has already been shown.
                result = null;
            }
            cursor.close();
            return result;
        }
        protected void showReadyLayout(String result) {
            // An empty list has had its toast; a backup that missed a contact is not shown as done.
            if (result == null) {
                return;
            }
            if (!result.isEmpty()) {
                Toast.makeText(ActivityBackup.this, result, Toast.LENGTH_LONG).show();
                return;
            }
            // Only a run that wrote every contact gets here, and an interstitial ad follows the
            // ready layout.
            readyLayout.setVisibility(View.VISIBLE);
            AdManager.showInterstitial();
        }
        /**
         * Makes the bar visible on the first update and sets it to the published percentage, from
         * 0 to 100.
         */
        protected void updateProgress(Integer... request) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(request[0]);
        }
    }
    /**
     * Copies a stream into a byte array in 1024-byte chunks until read returns -1. The caller must
     * close the stream.
     */
    public byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read = 0;
        while ((read = is.read(buffer)) != -1) {
            bo.write(buffer, 0, read);
        }
        return bo.toByteArray();
    }
    @Override
    public void onClick(View v) {
        if (v == gmailIcon) {
            shareViaGmail(Preferences.getPath());
        } else if (v == downloadIcon) {
            Toast.makeText(this, "Your file is saved in "+Preferences.getPath(), Toast.LENGTH_LONG).show();
        } else if (v == shareIcon) {
            shareViaChooser(Preferences.getPath());
        }
        else if(v == backupView)
        {
            if(!hasStoragePermissions()){
                requestStoragePermissions();
            }
            else {
                new ContactExporter().execute();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A smallest width of 600dp or more gets the tablet layout, so a 411dp phone gets the
        // regular one.
        int screenSize = getResources().getConfiguration().smallestScreenWidthDp;
        if (screenSize >= 600) {
            setContentView(R.layout.activity_backup_tablet);
        } else {
            setContentView(R.layout.activity_backup);
        }
        initViews();
        setSupportActionBar(toolbar);
        AdManager.showInterstitial();
        AdManager.showBanner(bannerLayout, this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Window window = this.getWindow();
        // Window.getStatusBarColor and ObjectAnimator.ofArgb need API 21, hence the guard. The
        // status bar fades from its current color to the theme color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int startColor = window.getStatusBarColor();
            int endColor = ThemeColors.themeColor;
            ObjectAnimator.ofArgb(window, "statusBarColor", startColor, endColor).start();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when both write and read external storage are granted.
     */
    private boolean hasStoragePermissions() {
        int write = ContextCompat.checkSelfPermission(ActivityBackup.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(ActivityBackup.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * On API 23 and later the request uses code 2, which onRequestPermissionsResult matches.
     * Earlier versions go straight to the export.
     */
    public void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        else {
            new ContactExporter().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results follow the order of the requested array, with write at index 0 and
        // read at index 1.
        if (requestCode == 2 && grantResults.length > 0) {
            boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (writeAccepted && readAccepted) {
                new ContactExporter().execute();
            }
            else {
                try {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityBackup.this);
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.setTitle("Permission");
                    alertDialog.setMessage("We need Permission For Vcf File.");
                    // Not cancelable, so the user must choose OK, which asks again, or Setting,
                    // which opens this app's details page in the system settings.
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);                                   }
                                    else {
                                        new ContactExporter().execute();
                                    }
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Setting",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(
                                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                                            .fromParts("package", getPackageName(), null)));
                                }
                            });
                    alertDialog.show();
                } catch (StackOverflowError se) {
                    se.printStackTrace();
                }
            }
        }
    }
}
