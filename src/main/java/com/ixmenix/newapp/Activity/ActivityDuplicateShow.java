/*
 * Shows one group of same-name contacts found by ActivityDuplicateRemove and merges them on
 * request. The group is picked by the "position" intent extra, an index into the static
 * duplicateGroups list, whose entries in turn index the static contacts list. Both lists must be
 * filled by a finished scan before this screen opens. Merging writes aggregation exceptions,
 * starts a fresh scan so the shared lists and the count are rebuilt, and closes the screen.
 */
package com.ixmenix.newapp.Activity;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.newapp.R;
import com.ixmenix.newapp.adapter.DuplicateAdapter;
import com.ixmenix.newapp.theme.ThemeColors;
import com.ixmenix.newapp.helper.AdManager;

public class ActivityDuplicateShow extends AppCompatActivity implements View.OnClickListener {
    GradientDrawable buttonBackground;
    DuplicateAdapter adapter;
    /**
     * Index into ActivityDuplicateRemove.duplicateGroups, read from the "position" extra with 0 as
     * the default.
     */
    int position;
    TextView mergeButton;
    LinearLayout banner;
    ListView duplicateList;
    Toolbar toolbar;

    private void applyCornerRadii(GradientDrawable gradientDrawable, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        gradientDrawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomLeft, bottomLeft, bottomRight, bottomRight});
    }

    private void initViews() {
        duplicateList = (ListView) findViewById(R.id.lv_duplicate);
        mergeButton = (TextView) findViewById(R.id.tv_merge);
        banner = (LinearLayout) findViewById(R.id.banner);
        toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        toolbar.setTitle("Duplicate List Show");
        toolbar.setBackgroundColor(ThemeColors.primaryColor);
        mergeButton.setOnClickListener(this);
        buttonBackground = new GradientDrawable();
        buttonBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(buttonBackground, 80.0f, 80.0f, 80.0f, 80.0f);
        mergeButton.setBackground(buttonBackground);
    }

    public void onClick(View v) {
        if (v == mergeButton) {
            // Joins neighbours pairwise, n - 1 updates for n contacts. A group of indexes 4, 5, 6
            // writes the pairs (4, 5) and (5, 6), which chain all three raw contacts together.
            for (int i = 0; i < ActivityDuplicateRemove.duplicateGroups.get(position).size() - 1; i++) {
                ContentValues values = new ContentValues();
                // TYPE_KEEP_TOGETHER makes the provider join the two raw contacts.
                values.put("type", ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER);
                values.put("raw_contact_id1", ActivityDuplicateRemove.contacts.get(ActivityDuplicateRemove.duplicateGroups.get(position).get(i)).getRawContactId());
                values.put("raw_contact_id2", ActivityDuplicateRemove.contacts.get(ActivityDuplicateRemove.duplicateGroups.get(position).get(i + 1)).getRawContactId());
                // One provider write per neighbouring pair, so a group of two contacts needs
                // exactly one.
                getContentResolver().update(ContactsContract.AggregationExceptions.CONTENT_URI, values, null, null);
            }
            Toast.makeText(ActivityDuplicateShow.this, "Successfully Merged", Toast.LENGTH_LONG).show();
            // Rescans so the shared lists and the count on ActivityDuplicateRemove are rebuilt
            // from the contacts as they are after the merge. onPreExecute replaces those lists at
            // once on the UI thread, before this screen finishes.
            new ActivityDuplicateRemove.DuplicateLoadTask().execute(new String[0]);
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getConfiguration().smallestScreenWidthDp >= 600 ? R.layout.activity_duplicate_show_tablet : R.layout.activity_duplicate_show);
        // A missing extra selects the first group; an index past the end makes duplicateGroups.get
        // throw.
        position = getIntent().getIntExtra("position", 0);
        initViews();
        setSupportActionBar(toolbar);
        AdManager.showInterstitial();
        AdManager.showBanner(banner, this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ObjectAnimator.ofArgb(getWindow(), "statusBarColor", getWindow().getStatusBarColor(), ThemeColors.primaryColor).start();
        }
        // The adapter receives the group's index list together with the whole contacts list,
        // because those indexes point into it.
        adapter = new DuplicateAdapter(this, ActivityDuplicateRemove.duplicateGroups.get(position), ActivityDuplicateRemove.contacts);
        duplicateList.setAdapter(adapter);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Recolors the merge button with the current theme color each time the screen returns.
     */
    protected void onResume() {
        super.onResume();
        buttonBackground = new GradientDrawable();
        buttonBackground.setColor(ThemeColors.primaryColor);
        applyCornerRadii(buttonBackground, 80.0f, 80.0f, 80.0f, 80.0f);
        mergeButton.setBackground(buttonBackground);
    }
}
