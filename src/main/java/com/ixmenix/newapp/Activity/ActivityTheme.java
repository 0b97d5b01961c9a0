/*
 * Lets the user pick a text size and an accent colour, and applies both right away. onCreate reads
 * the stored colour and theme from the default shared preferences and sets the theme before it
 * inflates a phone or tablet layout. initViews then wires the size spinner and the colour button.
 * The size choice is stored through Preferences and applied by restyling the text views under a
 * container, a static helper that the favourites adapter also calls. A picked colour goes into the
 * shared ThemeColors.color, is saved under the "color" and "theme" keys, and is pushed to the
 * toolbar, the swatch, a main-screen tab icon and the status bar; onResume repeats the visual
 * part.
 */
package com.ixmenix.newapp.Activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixmenix.newapp.R;
import com.ixmenix.newapp.theme.ColorPickerDialog;
import com.ixmenix.newapp.theme.OnColorSelectedListener;
import com.ixmenix.newapp.theme.ThemeColors;
import com.ixmenix.newapp.theme.ColorStore;
import com.ixmenix.newapp.helper.AdManager;
import com.ixmenix.newapp.helper.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ActivityTheme extends AppCompatActivity {

    LinearLayout mainLayout,bannerLayout;
    Button colorButton;
    /**
     * prefs and defaultPrefs both point at the app's default shared preferences: defaultPrefs is
     * read in onCreate, and prefs (set in initViews) backs the editor used when a colour is
     * picked.
     */
    SharedPreferences prefs;
    SharedPreferences defaultPrefs;
    SharedPreferences.Editor editor;
    ColorStore colorStore;
    /**
     * savedColor and savedTheme hold what onCreate read from preferences; currentColor starts
     * equal to savedColor and, together with savedTheme, decides which theme is set.
     */
    int savedColor;
    int savedTheme;
    int currentColor;
    Toolbar toolbar;
    Spinner sizeSpinner;

    /**
     * Dispatches on the stored size label, which must match "Small", "Medium" or "Large" exactly;
     * any other value, including a differently cased one, leaves the views unchanged.
     */
    public static void applyTextSize(ViewGroup container) {

        if(Preferences.getTextSize().equals("Small")){
            applySmallTextStyle(container);
        }else if (Preferences.getTextSize().equals("Medium")){
            applyMediumTextStyle(container);
        }else   if (Preferences.getTextSize().equals("Large")){
            applyLargeTextStyle(container);
        }
    }
    /**
     * Walks the view tree depth first: each TextView, Button or EditText child gets the large
     * style, and any other ViewGroup is searched in turn. Button and EditText both extend
     * TextView, so the first cast is valid for every matched view. setTextAppearance(int) exists
     * only from API 23, so on older devices nothing changes.
     */
    public static void applyLargeTextStyle(ViewGroup container) {
        for (int i = 0, count = container.getChildCount(); i < count; i++) {
            View view = container.getChildAt(i);
            if (view instanceof TextView || view instanceof EditText || view instanceof Button) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((TextView)view).setTextAppearance(R.style.LargeTextViewStyle);
                }

                if(view instanceof Button){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((Button)view).setTextAppearance(R.style.LargeTextViewStyle);
                    }
                }else if(view instanceof EditText){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((EditText)view).setTextAppearance(R.style.LargeTextViewStyle);
                    }
                }

            } else if (view instanceof ViewGroup) {
                applyLargeTextStyle((ViewGroup) view); // recursive call
            }
        }
    }
    /**
     * Same traversal as applyLargeTextStyle, applying the medium style.
     */
    public static void applyMediumTextStyle(ViewGroup container) {
        for (int i = 0, count = container.getChildCount(); i < count; i++) {
            View view = container.getChildAt(i);
            if (view instanceof TextView || view instanceof EditText || view instanceof Button) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((TextView)view).setTextAppearance(R.style.MediumTextViewStyle);
                }

                if(view instanceof Button){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((Button)view).setTextAppearance(R.style.MediumTextViewStyle);
                    }
                }else if(view instanceof EditText){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((EditText)view).setTextAppearance(R.style.MediumTextViewStyle);
                    }
                }

            } else if (view instanceof ViewGroup) {
                applyMediumTextStyle((ViewGroup) view); // recursive call
            }
        }
    }
    /**
     * Same traversal as applyLargeTextStyle, applying the small style.
     */
    public static void applySmallTextStyle(ViewGroup container) {
        for (int i = 0, count = container.getChildCount(); i < count; i++) {
            View view = container.getChildAt(i);
            if (view instanceof TextView || view instanceof EditText || view instanceof Button) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((TextView)view).setTextAppearance(R.style.SmallTextViewStyle);
                }
                if(view instanceof Button){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((Button)view).setTextAppearance(R.style.SmallTextViewStyle);
                    }
                }else if(view instanceof EditText){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((EditText)view).setTextAppearance(R.style.SmallTextViewStyle);
                    }
                }

            } else if (view instanceof ViewGroup) {
                applySmallTextStyle((ViewGroup) view); // recursive call
            }
        }
    }

    /**
     * Must run after setContentView, since every view is looked up in the inflated layout;
     * onCreate calls setSupportActionBar only afterwards because the toolbar is found here.
     */
    private void initViews() {
        colorButton = (Button) findViewById(R.id.color_bt);
        toolbar = (Toolbar) findViewById(R.id.toolbar_setting);

        sizeSpinner=(Spinner) findViewById(R.id.spinner);
        mainLayout=(LinearLayout) findViewById(R.id.rl_main);
        bannerLayout=(LinearLayout) findViewById(R.id.banner);

        selectCurrentSize();

        // The entry order fixes the positions selectCurrentSize uses: Small 0, Medium 1, Large 2.
        List<String> categories = new ArrayList<String>();
        categories.add("Small");
        categories.add("Medium");
        categories.add("Large");


        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(ActivityTheme.this, android.R.layout.simple_spinner_item, categories);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sizeSpinner.setAdapter(dataAdapter);
        toolbar.setTitle("Theme");
        // ThemeColors.color was loaded from preferences in onCreate, so the toolbar starts in the
        // saved colour.
        toolbar.setBackgroundColor(ThemeColors.color);
        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // On selecting a spinner item
                String textSize = parent.getItemAtPosition(pos).toString();

                // Only the three known labels are stored; the layout is then restyled from the
                // stored label whatever was picked.
                if(textSize.equals("Small")){
                    textSize="Small";
                    Preferences.setTextSize(textSize);
                }else  if(textSize.equals("Medium")){
                    textSize="Medium";
                    Preferences.setTextSize(textSize);
                }else  if(textSize.equals("Large")){
                    textSize="Large";
                    Preferences.setTextSize(textSize);
                }

                applyTextSize(mainLayout);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        colorStore = new ColorStore();

         // The colour listener below writes through this editor, so it has to be created from
         // prefs here, before any colour can be chosen.
         prefs = PreferenceManager.getDefaultSharedPreferences(this);
         editor = prefs.edit();

        updateColorButton();

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog colorPicker = new ColorPickerDialog(ActivityTheme.this);
                colorPicker.setCanceledOnTouchOutside(true);
                colorPicker.setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(View view, int color) {

                        updateColorButton();

                        // The shared colour is updated before the toolbar, swatch and status bar
                        // calls below so that they read the new value.
                        ThemeColors.color = color;
                        colorStore.save();


                        // These keys are what onCreate reads on the next start; apply() writes in
                        // the background without blocking the listener.
                        editor.putInt("color", color);
                        editor.putInt("theme", ThemeColors.theme);

                        editor.apply();


                        toolbar.setBackgroundColor(ThemeColors.color);
                        updateColorButton();
                        // Tints the fourth tab icon of the main screen's static tab layout with
                        // the new colour, so ActivityMain must already have built its tabs.
                        ActivityMain.tabLayout.getTabAt(3).getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);

                        // Window.getStatusBarColor and ObjectAnimator.ofArgb both need API 21, so
                        // older devices keep their status bar colour.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            int colorFrom = getWindow().getStatusBarColor();
                            int colorTo = ThemeColors.color;
                            // ofArgb animates the window's statusBarColor property through ARGB
                            // values, so the bar fades from its current colour instead of jumping.
                            ObjectAnimator.ofArgb(getWindow(), "statusBarColor", colorFrom, colorTo).start();
                        }

                    }
                });
                colorPicker.show();
            }
        });

    }

    /**
     * Moves the spinner to the stored size, and an unknown label leaves the selection alone;
     * onResume calls this again so the spinner matches the stored value after returning.
     */
    private void selectCurrentSize() {
        if(Preferences.getTextSize().equals("Small")){
            sizeSpinner.setSelection(0);
        }else  if(Preferences.getTextSize().equals("Medium")){
            sizeSpinner.setSelection(1);
        }else  if(Preferences.getTextSize().equals("Large")){
            sizeSpinner.setSelection(2);
        }
    }

    /**
     * The TargetApi level matches View.setBackground, which exists only from API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateColorButton() {
        // Builds a filled circle in ThemeColors.color as the button background, so the swatch
        // shows whatever colour is shared at the time of the call.
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.setBounds(58, 58, 58, 58);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        drawable.getPaint().setColor(ThemeColors.color);
        colorButton.setBackground(drawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        defaultPrefs=PreferenceManager.getDefaultSharedPreferences(this);
        // With nothing stored yet, the colour falls back to the default colour and the theme to
        // the default style.
        savedColor=defaultPrefs.getInt("color",-7336897);
        savedTheme=defaultPrefs.getInt("theme",ThemeColors.theme);

        // ThemeColors.color is overwritten with the stored colour so every view styled later in
        // this activity uses it.
        currentColor=savedColor;
        ThemeColors.color=savedColor;


        // setTheme has to run before setContentView, or the inflated views would not pick up the
        // theme. A stored 0 for either the colour or the theme falls back to ThemeColors.theme;
        // for example, savedTheme 0 with any colour gives ThemeColors.theme.
        setTheme(currentColor==0 || savedTheme==0 ? ThemeColors.theme : savedTheme);
        // Screens whose smallest width is at least 600dp get the tablet layout.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            setContentView(R.layout.activity_theme_tablet);
        } else {
            setContentView(R.layout.activity_theme);
        }

        initViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // bannerLayout is found in initViews, so the banner can only be shown after that call.
        AdManager.showBanner(bannerLayout,ActivityTheme.this);

        AdManager.showInterstitial();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:{
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-applies the shared colour and the stored size each time the screen comes back, so changes
     * made while it was hidden show up.
     */
    @Override
    protected void onResume() {
        super.onResume();


        toolbar.setBackgroundColor(ThemeColors.color);
        selectCurrentSize();
        updateColorButton();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            int colorFrom = getWindow().getStatusBarColor();
            int colorTo = ThemeColors.color;
            ObjectAnimator.ofArgb(getWindow(), "statusBarColor", colorFrom, colorTo).start();
        }

    }
}
