/*
 * Builds the main screen. It loads the saved theme colour, then picks one of three pager adapters
 * and a matching icon order from the saved menu order. It wires the search field to filter the
 * contact list and favourites adapters through their static fields. Finally it asks for the
 * contacts permissions, and when the first requested one is granted it reloads contacts through
 * ContactListFragment's task. The contact detail page's date picker reports back here, and the
 * picked date is written into that page's static birthday field.
 */
package com.ixmenix.newapp.Activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ixmenix.newapp.R;
import com.ixmenix.newapp.adapter.FourthPagerAdapter;
import com.ixmenix.newapp.adapter.MainPagerAdapter;
import com.ixmenix.newapp.adapter.ThirdPagerAdapter;
import com.ixmenix.newapp.contacts.ContactDetailFragment;
import com.ixmenix.newapp.contacts.ContactListFragment;
import com.ixmenix.newapp.contacts.FavouriteFragment;
import com.ixmenix.newapp.helper.AdManager;
import com.ixmenix.newapp.helper.Preferences;
import com.ixmenix.newapp.theme.ColorStore;
import com.ixmenix.newapp.theme.ThemeColors;

import java.util.Locale;

/**
 * The launcher: four pages in the order saved by ActivityMenuOrder, with a search field over the
 * contact list and the favourites.
 */
public class ActivityMain extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Static, so each newly created instance of this activity overwrites it with its own tabs.
     */
    public static TabLayout tabLayout;
    ViewPager viewPager;
    EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read as ActivityTheme reads it, before any page draws with the theme colours.
        ThemeColors.color = PreferenceManager.getDefaultSharedPreferences(this).getInt("color", -7336897);
        // Must run after the colour is read above, because save() copies ThemeColors.color into
        // the colours the pages draw with.
        new ColorStore().save();
        setContentView(R.layout.activity_main);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        searchEdit = findViewById(R.id.search);

        FragmentPagerAdapter adapter;
        int[] icons;
        // Any value other than the two strings checked here, including an unset one, falls through
        // to the default order.
        if (Preferences.getMenuOrder().equals("bt_addList_first")) {
            adapter = new FourthPagerAdapter(getSupportFragmentManager(), 4);
            icons = new int[]{R.drawable.ic_tab_list, R.drawable.ic_tab_favourite, R.drawable.ic_tab_add, R.drawable.ic_tab_settings};
        } else if (Preferences.getMenuOrder().equals("bt_addFav_first")) {
            adapter = new ThirdPagerAdapter(getSupportFragmentManager(), 4);
            icons = new int[]{R.drawable.ic_tab_favourite, R.drawable.ic_tab_add, R.drawable.ic_tab_list, R.drawable.ic_tab_settings};
        } else {
            adapter = new MainPagerAdapter(this, getSupportFragmentManager(), 4);
            icons = new int[]{R.drawable.ic_tab_add, R.drawable.ic_tab_list, R.drawable.ic_tab_favourite, R.drawable.ic_tab_settings};
        }
        // The pages share static views, so all of them stay alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Icons are set by position, so each icons array must list pages in its adapter's order
        // and hold no more entries than there are tabs, or getTabAt returns null.
        for (int i = 0; i < icons.length; i++) {
            tabLayout.getTabAt(i).setIcon(icons[i]);
        }
        // Index 3 holds the settings icon in all three orders, so only that tab is tinted with the
        // theme colour.
        tabLayout.getTabAt(3).getIcon().setColorFilter(ThemeColors.color, PorterDuff.Mode.SRC_IN);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Either adapter stays null until its page has built it; the filters run
                // asynchronously, and the lists change only when the results are published.
                if (ContactListFragment.contactAdapter != null) {
                    ContactListFragment.contactAdapter.getFilter().filter(s);
                }
                if (FavouriteFragment.adapter != null) {
                    FavouriteFragment.adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        AdManager.loadInterstitial(this);
        // Both permissions are requested together if either one is missing; nothing is requested
        // when both are already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the request above; only grantResults[0], the read permission, is
        // checked before contacts are loaded.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new ContactListFragment.LoadContactsTask().execute();
        }
    }

    /**
     * The contacts provider keeps birthdays as yyyy-MM-dd; month is zero-based here.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // For example year 1990, month 4, day 17 becomes "1990-05-17"; birthdayText must already
        // exist, so the detail page has to have been created.
        ContactDetailFragment.birthdayText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
    }
}
