/*
 * Opens the settings entries from the main activity and checks what each one changes. Theme tests
 * cover the saved text size, the saved colour and the tint on the running tabs. The menu-order
 * test restarts main and checks its pager. The last test calls ActivityTheme.applyTextSize
 * directly on a nested view tree. openSetting is shared with DuplicatesTest.
 */
package com.ixmenix.newapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixmenix.newapp.Activity.ActivityBackup;
import com.ixmenix.newapp.Activity.ActivityDuplicateRemove;
import com.ixmenix.newapp.Activity.ActivityMain;
import com.ixmenix.newapp.Activity.ActivityMenuOrder;
import com.ixmenix.newapp.Activity.ActivityTheme;
import com.ixmenix.newapp.adapter.FourthPagerAdapter;
import com.ixmenix.newapp.contacts.ContactListFragment;
import com.ixmenix.newapp.contacts.SettingsFragment;
import com.ixmenix.newapp.helper.Preferences;
import com.ixmenix.newapp.theme.ThemeColors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The settings page, the theme and the menu order. */
public class SettingsTest extends AppTestBase {

    /** Opens a settings entry as a user does and starts the activity it asks for. */
    static <T extends Activity> T openSetting(ActivityMain main, int entry, Class<T> type) {
        // Each call takes the next intent that main started, checks its target class and builds
        // that activity from it, so each click uses up exactly one started intent.
        click(page(main, SettingsFragment.class), entry);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void settingsPageOpensEachEntry() {
        ActivityMain main = startMain();
        // All four entries are opened from one main activity. This works because each openSetting
        // call takes its own intent straight after its click.
        openSetting(main, R.id.bt_theme, ActivityTheme.class);
        openSetting(main, R.id.bt_menu_order, ActivityMenuOrder.class);
        openSetting(main, R.id.bt_quick_backup, ActivityBackup.class);
        openSetting(main, R.id.bt_remove_duplicate, ActivityDuplicateRemove.class);
    }

    @Test
    public void themeSavesTextSizeAndColour() {
        ActivityMain main = startMain();
        ActivityTheme theme = openSetting(main, R.id.bt_theme, ActivityTheme.class);
        assertEquals(R.style.AppTheme, theme.getThemeResId());
        Spinner sizes = theme.findViewById(R.id.spinner);
        // Index 2 of the size spinner is saved as Large, which means 20sp. The label, the second
        // child of rl_main, is checked in pixels as 20 times scaledDensity.
        sizes.setSelection(2);
        idle();
        assertEquals("Large", Preferences.getTextSize());
        TextView label = (TextView) ((LinearLayout) theme.findViewById(R.id.rl_main)).getChildAt(1);
        assertEquals(20 * theme.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.01);

        click(theme, R.id.color_bt);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The fifth colour of R.array.colors is expected, and the fifth child of the GridLayout
        // inside the dialog's content is clicked.
        int picked = theme.getResources().getIntArray(R.array.colors)[4];
        ((GridLayout) content.getChildAt(0)).getChildAt(4).performClick();
        // The pick is saved under color, becomes ThemeColors.primaryColor and tints the fourth
        // tab's icon with SRC_IN, all on the main activity that is already running.
        assertEquals(picked, PreferenceManager.getDefaultSharedPreferences(theme).getInt("color", 0));
        assertEquals(picked, ThemeColors.primaryColor);
        assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_IN), ActivityMain.tabLayout.getTabAt(3).getIcon().getColorFilter());
    }

    @Test
    public void menuOrderPutsChosenPageFirst() {
        ActivityMain main = startMain();
        ActivityMenuOrder order = openSetting(main, R.id.bt_menu_order, ActivityMenuOrder.class);
        // Choosing bt_addList_first stores that button's id name as the menu order and starts main
        // again. The restarted main pages with FourthPagerAdapter, whose first page is
        // ContactListFragment.
        click(order, R.id.bt_addList_first);
        assertEquals("bt_addList_first", Preferences.getMenuOrder());
        Intent restart = shadowOf(order).getNextStartedActivity();
        ActivityMain reordered = Robolectric.buildActivity(ActivityMain.class, restart).setup().get();
        ViewPager pager = reordered.findViewById(R.id.viewpager);
        assertEquals(FourthPagerAdapter.class, pager.getAdapter().getClass());
        assertEquals(ContactListFragment.class, ((FourthPagerAdapter) pager.getAdapter()).getItem(0).getClass());
    }

    @Test
    public void textSizeStylesEveryNestedTextAndIgnoresUnknownSizes() {
        ActivityMain main = startMain();
        LinearLayout outer = new LinearLayout(main);
        LinearLayout inner = new LinearLayout(main);
        TextView text = new TextView(main);
        EditText edit = new EditText(main);
        outer.addView(text);
        outer.addView(inner);
        inner.addView(edit);
        float sp = main.getResources().getDisplayMetrics().scaledDensity;

        // Small and Large set 12sp and 20sp on every TextView, including the EditText nested in
        // the inner layout. The unknown size Huge leaves the 20sp from Large in place.
        Preferences.setTextSize("Small");
        ActivityTheme.applyTextSize(outer);
        assertEquals(12 * sp, text.getTextSize(), 0.01);
        assertEquals(12 * sp, edit.getTextSize(), 0.01);
        Preferences.setTextSize("Large");
        ActivityTheme.applyTextSize(outer);
        assertEquals(20 * sp, edit.getTextSize(), 0.01);
        Preferences.setTextSize("Huge");
        ActivityTheme.applyTextSize(outer);
        assertEquals(20 * sp, edit.getTextSize(), 0.01);
    }
}
