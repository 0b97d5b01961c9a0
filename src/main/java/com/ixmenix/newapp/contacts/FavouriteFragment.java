/*
 * Lists the favourite contacts from the local database, sorted by name, and shows an in-layout
 * action dialog for whichever contact is tapped. onCreateView inflates a phone or tablet layout,
 * binds views into public static fields, makes sure the database file exists and loads the
 * favourites. onResume reloads them and repaints the themed backgrounds, so changes made while the
 * fragment was away show up. Row taps come back through onFavoriteSelected, which fills the dialog
 * and wires the call, SMS and WhatsApp buttons against the shared phoneNumber field. A call made
 * without permission goes through requestCallPermission and is completed in
 * onRequestPermissionsResult.
 */
package com.ixmenix.newapp.contacts;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.newapp.Activity.ActivityTheme;
import com.ixmenix.newapp.R;
import com.ixmenix.newapp.adapter.FavoriteAdapter;
import com.ixmenix.newapp.helper.AdManager;
import com.ixmenix.newapp.helper.DatabaseHelper;
import com.ixmenix.newapp.model.Contact;
import com.ixmenix.newapp.model.ContactNameComparator;
import com.ixmenix.newapp.theme.ThemeColors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class FavouriteFragment extends Fragment implements FavoriteAdapter.OnFavoriteSelectedListener {

    /**
     * These static fields are shared across instances, and each call to initViews overwrites them
     * with the views of the newest layout.
     */
    @SuppressLint("StaticFieldLeak")
    public static FavoriteAdapter adapter;
    @SuppressLint("StaticFieldLeak")
    public static View dialogView;
    @SuppressLint("StaticFieldLeak")
    public static View deleteDialogView;
    @SuppressLint("StaticFieldLeak")
    public static View favDialogView;
    @SuppressLint("StaticFieldLeak")
    public static ImageView favouriteButton, deleteButton, editButton;
    /**
     * Holds the favourites loaded most recently. It is replaced on every create and resume, and it
     * is sorted by name whenever it is not empty.
     */
    public static ArrayList<Contact> contacts;
    @SuppressLint("StaticFieldLeak")
    public static RecyclerView recyclerView;
    @SuppressLint("StaticFieldLeak")
    public static TextView nameText, mobileText, emptyText, yesText, cancelText;
    /**
     * Set to this fragment before each adapter is built, so row taps reach onFavoriteSelected.
     */
    public static FavoriteAdapter.OnFavoriteSelectedListener listener;
    @SuppressLint("StaticFieldLeak")
    public static ImageButton closeButton;
    LinearLayout colorLayout;
    TextView dialogText;
    RelativeLayout rootColorLayout, favMainLayout;
    GradientDrawable topCornerDrawable, dialogCornerDrawable, yesButtonDrawable;
    View rootView;
    DatabaseHelper database;
    /**
     * Number of the contact tapped last, with "+91" and spaces removed. The call and SMS handlers
     * and onRequestPermissionsResult read it, so a contact must have been selected first.
     */
    String phoneNumber;
    ImageButton cancelButton;
    ImageView callButton, msgButton, whatsAppButton, starImage;

    // Radii are given clockwise from the top-left corner
    private void applyCornerRadii(GradientDrawable drawable,
                                  float topLeftRadius,
                                  float topRightRadius,
                                  float bottomRightRadius,
                                  float bottomLeftRadius) {

        // GradientDrawable takes eight values, an x and a y radius for each corner. Each corner
        // gets its value twice, so the corners are circular; for example, (30, 30, 0, 0) rounds
        // only the top two.
        drawable.setCornerRadii(new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        });
    }

    /**
     * Needs rootView to be inflated already. Binds every view, scales text through ActivityTheme,
     * and paints the header, dialog header and yes button in ThemeColors.themeColor. The cancel
     * button hides only the action dialog.
     */
    @SuppressLint("SetTextI18n")
    private void initViews() {

        dialogView = rootView.findViewById(R.id.Dialog);
        deleteDialogView = rootView.findViewById(R.id.Delete_Dialog);
        cancelButton = rootView.findViewById(R.id.Cancel);

        nameText = rootView.findViewById(R.id.dailog_name);
        mobileText = rootView.findViewById(R.id.dailog_mobile);

        callButton = rootView.findViewById(R.id.bt_call);
        msgButton = rootView.findViewById(R.id.bt_msg);
        whatsAppButton = rootView.findViewById(R.id.bt_wp);
        favouriteButton = rootView.findViewById(R.id.bt_favourite);
        deleteButton = rootView.findViewById(R.id.bt_delete);
        editButton = rootView.findViewById(R.id.bt_edit);

        recyclerView = rootView.findViewById(R.id.fav_recycler_view);
        emptyText = rootView.findViewById(R.id.fav_text);

        favDialogView = rootView.findViewById(R.id.Fav_Dialog);
        yesText = rootView.findViewById(R.id.txtYes);
        cancelText = rootView.findViewById(R.id.txtCancel);
        dialogText = rootView.findViewById(R.id.DialogText);

        closeButton = rootView.findViewById(R.id.Close);
        rootColorLayout = rootView.findViewById(R.id.rl_color);
        favMainLayout = rootView.findViewById(R.id.fav_main);
        colorLayout = rootView.findViewById(R.id.dailog_color);
        starImage = rootView.findViewById(R.id.star_image);

        ActivityTheme.applyTextSize(favMainLayout);

        topCornerDrawable = new GradientDrawable();
        topCornerDrawable.setColor(ThemeColors.themeColor);
        applyCornerRadii(topCornerDrawable, 30f, 30f, 0f, 0f);
        rootColorLayout.setBackground(topCornerDrawable);

        dialogCornerDrawable = new GradientDrawable();
        dialogCornerDrawable.setColor(ThemeColors.themeColor);
        // The top corners are rounded and the bottom ones left square, so the dialog header joins
        // the body below it without a visible seam.
        applyCornerRadii(dialogCornerDrawable, 30f, 30f, 0f, 0f);
        colorLayout.setBackground(dialogCornerDrawable);

        yesButtonDrawable = new GradientDrawable();
        yesButtonDrawable.setColor(ThemeColors.themeColor);
        // An equal radius on all four corners rounds the whole yes button, unlike the two headers,
        // which round only their top edge.
        applyCornerRadii(yesButtonDrawable, 80f, 80f, 80f, 80f);
        yesText.setBackground(yesButtonDrawable);

        dialogText.setText("Are You Sure Remove Contact To Favourite List?");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Runtime check for CALL_PHONE. requireNonNull throws if the fragment is not attached to an
     * activity.
     */
    private boolean hasCallPermission() {
        return ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Detects WhatsApp by looking up its package name. A NameNotFoundException means it is not
     * installed.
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


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the favourites on every return to the fragment. When the list is now empty, the
        // old adapter stays attached, but the recycler view is hidden behind the empty text.
        contacts = database.getAllFavorites();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        listener = this;
        if (contacts.size() > 0) {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Sorting happens before the adapter is built, so rows appear in ContactNameComparator
            // order.
            Collections.sort(contacts, new ContactNameComparator());
            adapter = new FavoriteAdapter(getActivity(), contacts, listener);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The drawables are rebuilt here rather than reused, so that they pick up the current
        // ThemeColors.themeColor, which may have changed while the fragment was in the background.
        topCornerDrawable = new GradientDrawable();
        topCornerDrawable.setColor(ThemeColors.themeColor);
        applyCornerRadii(topCornerDrawable, 30f, 30f, 0f, 0f);
        rootColorLayout.setBackground(topCornerDrawable);

        dialogCornerDrawable = new GradientDrawable();
        dialogCornerDrawable.setColor(ThemeColors.themeColor);
        applyCornerRadii(dialogCornerDrawable, 30f, 30f, 0f, 0f);
        colorLayout.setBackground(dialogCornerDrawable);

        yesButtonDrawable = new GradientDrawable();
        yesButtonDrawable.setColor(ThemeColors.themeColor);
        applyCornerRadii(yesButtonDrawable, 80f, 80f, 80f, 80f);
        yesText.setBackground(yesButtonDrawable);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // smallestScreenWidthDp is the shorter side of the screen in dp, so rotating the device
        // does not change it. A value of 600 or more selects the tablet layout; for example, 800
        // gives the tablet layout and 360 the phone one.
        int screenWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
        if (screenWidthDp >= 600) {
            rootView = inflater.inflate(R.layout.fragment_favourite_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_favourite, container, false);
        }
        // Views have to be bound before the list code below touches recyclerView and emptyText.
        initViews();
        database = new DatabaseHelper(getActivity());
        try {
            // An IOException during the copy stops the app with an Error. Any other exception is
            // only logged, and loading carries on.
            database.copyDatabaseIfMissing();
        } catch (IOException e) {
            throw new Error("Unable TO Create DataBase");
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A SQLException on open is logged and ignored, and the load below still runs.
            database.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        contacts = database.getAllFavorites();
        // Closes the connection that openDatabase opened; getAllFavorites opens its own each time.
        database.close();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        listener = this;
        if (contacts.size() > 0) {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            Collections.sort(contacts, new ContactNameComparator());
            adapter = new FavoriteAdapter(getActivity(), contacts, listener);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return rootView;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // CALL_PHONE request: call directly if granted, otherwise open the dialer
            case 2:
                {
                // Nothing is started when grantResults is empty, which is what Android reports
                // when the permission request is cancelled.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // Uses the phoneNumber saved by the latest onFavoriteSelected call.
                        callIntent.setData(Uri.parse("tel:" + phoneNumber.trim()));
                        startActivity(callIntent);
                    } else {
                        // ACTION_DIAL needs no permission. It only opens the dialer with the
                        // number filled in, and the user still has to press call.
                        String uri = "tel:" + phoneNumber.trim();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Called by the adapter when a favourite row is tapped. It hides the keyboard, shows the
     * action dialog and rebinds the three action buttons to this contact, replacing the listeners
     * from any earlier tap.
     */
    @Override
    public void onFavoriteSelected(final Contact contact) {

        AdManager.hideKeyboard(rootView, Objects.requireNonNull(getActivity()));
        dialogView.setVisibility(View.VISIBLE);

        phoneNumber = contact.getPhoneNumber();
        // For example, "+91 12345 67890" becomes "1234567890" after both replacements.
        phoneNumber = phoneNumber.replace("+91", "");
        phoneNumber = phoneNumber.replace(" ", "");

        nameText.setText(contact.getName());
        mobileText.setText(phoneNumber);

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission, the call is not placed here. It is requested instead,
                // and onRequestPermissionsResult places the call or opens the dialer once the user
                // answers.
                if (!hasCallPermission()) {
                    requestCallPermission();
                } else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber.trim()));
                    startActivity(callIntent);
                }
            }
        });

        msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    // The mms-sms type with an "address" extra opens a messaging app with the
                    // number filled in. Any failure to start, such as having no matching app,
                    // shows a toast instead.
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.putExtra("address", phoneNumber.trim());
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "SMS faild, please try again later!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;

                if (isWhatsAppInstalled()) {
                    String originalNumber = contact.getPhoneNumber();
                    String modifiedNumber = originalNumber.replace("+91", "");
                    String cleanedNumber = modifiedNumber.replace("-", "");
                    intent = new Intent(Intent.ACTION_MAIN);
                    // Targets the Conversation activity inside the WhatsApp package directly, so
                    // the chat opens without a chooser.
                    intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                    // Open the chat directly via the contact's WhatsApp id
                    intent.putExtra("jid", PhoneNumberUtils.stripSeparators("91" + cleanedNumber.trim()) + "@s.whatsapp.net");
                } else {
                    // Without WhatsApp, the intent opens its store listing through a market: URI
                    // instead.
                    Uri uri = Uri.parse("market://details?id=com.whatsapp");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                }
                // Both branches assign intent, so this single startActivity call covers both.
                startActivity(intent);
            }
        });
    }

    /**
     * Asks only on API 23 and later, where runtime permissions exist. Request code 2 sends the
     * answer to the matching case in onRequestPermissionsResult.
     */
    public void requestCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 2);
        }
    }
}
