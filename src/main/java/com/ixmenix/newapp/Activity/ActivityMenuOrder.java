/*
 * Lets the user pick one of three menu-order keys, stored through Preferences, on a screen tinted
 * with the current theme color. onCreate marks the stored choice with the checked drawable. The
 * other two buttons get a border drawable with an 8-pixel stroke in the theme color. Each click
 * redraws the three buttons the same way for its own choice, saves its key and opens ActivityMain.
 */
package com.ixmenix.newapp.Activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmenix.newapp.R;
import com.ixmenix.newapp.theme.ThemeColors;
import com.ixmenix.newapp.helper.AdManager;
import com.ixmenix.newapp.helper.Preferences;

public class ActivityMenuOrder extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout banner;
    LinearLayout mainLayout;
    /**
     * Six panels, each filled with the theme color in onCreate.
     */
    LinearLayout mainItem1, mainItem2, mainItem3, mainItem4, mainItem5, mainItem6;
    /**
     * Three choice buttons plus nine icons; icons 1, 4 and 7 are tinted with the theme color and
     * the rest white.
     */
    ImageView favButton, addContactButton, addListButton, icon1, icon2, icon3, icon4, icon5, icon6, icon7, icon8, icon9;

    /**
     * Only binds views; all coloring happens later in onCreate.
     */
    private void initViews() {
        banner = (LinearLayout) findViewById(R.id.banner);
        mainLayout = (LinearLayout) findViewById(R.id.rl_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        mainItem1 = (LinearLayout) findViewById(R.id.ll_main1);
        mainItem2 = (LinearLayout) findViewById(R.id.ll_main2);
        mainItem3 = (LinearLayout) findViewById(R.id.ll_main3);
        mainItem4 = (LinearLayout) findViewById(R.id.ll_main4);
        mainItem5 = (LinearLayout) findViewById(R.id.ll_main5);
        mainItem6 = (LinearLayout) findViewById(R.id.ll_main6);
        favButton = (ImageView) findViewById(R.id.bt_addFav_first);
        addContactButton = (ImageView) findViewById(R.id.bt_addContact_first);
        addListButton = (ImageView) findViewById(R.id.bt_addList_first);
        icon1 = (ImageView) findViewById(R.id.image1);
        icon2 = (ImageView) findViewById(R.id.image2);
        icon3 = (ImageView) findViewById(R.id.image3);
        icon4 = (ImageView) findViewById(R.id.image4);
        icon5 = (ImageView) findViewById(R.id.image5);
        icon6 = (ImageView) findViewById(R.id.image6);
        icon7 = (ImageView) findViewById(R.id.image7);
        icon8 = (ImageView) findViewById(R.id.image8);
        icon9 = (ImageView) findViewById(R.id.image9);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens whose smallest width is 600dp or more get the tablet layout.
        setContentView(getResources().getConfiguration().smallestScreenWidthDp >= 600 ? R.layout.activity_menu_order_tablet : R.layout.activity_menu_order);
        initViews();
        AdManager.showInterstitial();
        AdManager.showBanner(banner, this);
        mainItem1.setBackgroundColor(ThemeColors.primaryColor);
        mainItem2.setBackgroundColor(ThemeColors.primaryColor);
        mainItem3.setBackgroundColor(ThemeColors.primaryColor);
        mainItem4.setBackgroundColor(ThemeColors.primaryColor);
        mainItem5.setBackgroundColor(ThemeColors.primaryColor);
        mainItem6.setBackgroundColor(ThemeColors.primaryColor);
        icon1.setColorFilter(ThemeColors.primaryColor);
        icon2.setColorFilter(getResources().getColor(R.color.white));
        icon3.setColorFilter(getResources().getColor(R.color.white));
        icon4.setColorFilter(ThemeColors.primaryColor);
        icon5.setColorFilter(getResources().getColor(R.color.white));
        icon6.setColorFilter(getResources().getColor(R.color.white));
        icon7.setColorFilter(ThemeColors.primaryColor);
        icon8.setColorFilter(getResources().getColor(R.color.white));
        icon9.setColorFilter(getResources().getColor(R.color.white));
        toolbar.setTitle("Menu Order");
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ThemeColors.primaryColor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Text sizing for everything under mainLayout is handed to ActivityTheme.
        ActivityTheme.applyTextSize(mainLayout);
        // ObjectAnimator.ofArgb needs API 21, so older devices keep their status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ObjectAnimator.ofArgb(getWindow(), "statusBarColor", getWindow().getStatusBarColor(), ThemeColors.primaryColor).start();
        }

        // Each button first gets the border drawable so a GradientDrawable can be read back and
        // given a stroke; the cast throws if border_green does not inflate to a GradientDrawable.
        addContactButton.setBackground(getResources().getDrawable(R.drawable.border_green));
        GradientDrawable contactButtonBackground = (GradientDrawable) addContactButton.getBackground();
        addListButton.setBackground(getResources().getDrawable(R.drawable.border_green));
        GradientDrawable listButtonBackground = (GradientDrawable) addListButton.getBackground();
        favButton.setBackground(getResources().getDrawable(R.drawable.border_green));
        GradientDrawable favButtonBackground = (GradientDrawable) favButton.getBackground();
        // The stored key decides which button shows the checked drawable, and the other two get an
        // 8-pixel theme-colored stroke. A key matching none of the three leaves all buttons with
        // the plain border and no added stroke.
        if (Preferences.getMenuOrder().equals("bt_addContact_first")) {
            addContactButton.setBackground(getResources().getDrawable(R.drawable.checked));
            listButtonBackground.setStroke(8, ThemeColors.primaryColor);
            favButtonBackground.setStroke(8, ThemeColors.primaryColor);
        } else if (Preferences.getMenuOrder().equals("bt_addList_first")) {
            addListButton.setBackground(getResources().getDrawable(R.drawable.checked));
            contactButtonBackground.setStroke(8, ThemeColors.primaryColor);
            favButtonBackground.setStroke(8, ThemeColors.primaryColor);
        } else if (Preferences.getMenuOrder().equals("bt_addFav_first")) {
            favButton.setBackground(getResources().getDrawable(R.drawable.checked));
            contactButtonBackground.setStroke(8, ThemeColors.primaryColor);
            listButtonBackground.setStroke(8, ThemeColors.primaryColor);
        }
        addContactButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Repeats the onCreate redraw for this choice before saving the key and opening
                // ActivityMain.
                addContactButton.setBackground(getResources().getDrawable(R.drawable.checked));
                addListButton.setBackground(getResources().getDrawable(R.drawable.border_green));
                GradientDrawable addListButtonBackground = (GradientDrawable) addListButton.getBackground();
                favButton.setBackground(getResources().getDrawable(R.drawable.border_green));
                GradientDrawable addFavbuttonBackground = (GradientDrawable) favButton.getBackground();
                addListButtonBackground.setStroke(8, ThemeColors.primaryColor);
                addFavbuttonBackground.setStroke(8, ThemeColors.primaryColor);
                // The key must equal one of the strings compared in onCreate for the choice to
                // appear selected on the next visit.
                Preferences.setMenuOrder("bt_addContact_first");
                // This screen is not finished here.
                startActivity(new Intent(ActivityMenuOrder.this, ActivityMain.class));
            }
        });
        addListButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same redraw for the list choice: this button is checked, and the contact and
                // favourite buttons get the stroked border.
                addListButton.setBackground(getResources().getDrawable(R.drawable.checked));
                addContactButton.setBackground(getResources().getDrawable(R.drawable.border_green));
                GradientDrawable addContactButtonBackground = (GradientDrawable) addContactButton.getBackground();
                favButton.setBackground(getResources().getDrawable(R.drawable.border_green));
                GradientDrawable addFavbuttonBackground = (GradientDrawable) favButton.getBackground();
                addContactButtonBackground.setStroke(8, ThemeColors.primaryColor);
                addFavbuttonBackground.setStroke(8, ThemeColors.primaryColor);
                // Saved key for the list choice, matched in onCreate.
                Preferences.setMenuOrder("bt_addList_first");
                startActivity(new Intent(ActivityMenuOrder.this, ActivityMain.class));
            }
        });
        favButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The favourite choice strokes the other two buttons first and then sets its own
                // checked drawable; the result is the same as the other two listeners.
                addContactButton.setBackground(getResources().getDrawable(R.drawable.border_green));
                GradientDrawable addContactButtonBackground = (GradientDrawable) addContactButton.getBackground();
                addListButton.setBackground(getResources().getDrawable(R.drawable.border_green));
                GradientDrawable addListButtonBackground = (GradientDrawable) addListButton.getBackground();
                addContactButtonBackground.setStroke(8, ThemeColors.primaryColor);
                addListButtonBackground.setStroke(8, ThemeColors.primaryColor);
                favButton.setBackground(getResources().getDrawable(R.drawable.checked));
                // Saved key for the favourite choice, matched in onCreate.
                Preferences.setMenuOrder("bt_addFav_first");
                startActivity(new Intent(ActivityMenuOrder.this, ActivityMain.class));
            }
        });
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
}
