/*
 * Lists duplicate contact groups held in ActivityDuplicateRemove's static contacts and
 * duplicateGroups, and merges them on request. Each group is a list of indices into contacts,
 * which the adapter displays. A tap on the rounded merge button writes aggregation exceptions that
 * keep each group's raw contacts joined, then starts DuplicateLoadTask and closes the screen.
 * onCreate and onResume both rebuild the list from the static data and show the no-duplicate text
 * when contacts is empty.
 */
package com.ixmenix.newapp.Activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.newapp.R;
import com.ixmenix.newapp.adapter.DuplicateListAdapter;
import com.ixmenix.newapp.theme.ThemeColors;
import com.ixmenix.newapp.helper.AdManager;

public class ActivityDuplicateList extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    ListView duplicateList;
    LinearLayout bannerLayout, mergeLayout;
    LinearLayout mainLayout;
    /**
     * Static reference to this screen, set in initViews and readable from other classes.
     */
    public static Activity currentActivity;
    TextView noDuplicateText, mergeCountText;
    DuplicateListAdapter adapter;
    GradientDrawable cornerDrawable;
    private void initViews() {
        duplicateList = (ListView) findViewById(R.id.lv_duplicate);
        mergeLayout = (LinearLayout) findViewById(R.id.ll_merge);
        noDuplicateText = (TextView) findViewById(R.id.tv_noduplicate);
        mergeCountText = (TextView) findViewById(R.id.tv_merge);
        bannerLayout = (LinearLayout) findViewById(R.id.banner);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        currentActivity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        toolbar.setTitle("Duplicate List");
        toolbar.setBackgroundColor(ThemeColors.themeColor);
        cornerDrawable = new GradientDrawable();
        cornerDrawable.setColor(ThemeColors.themeColor);
        applyCorners(cornerDrawable, 80, 80, 80, 80);
        mergeLayout.setBackground(cornerDrawable);
        mergeLayout.setOnClickListener(this);
        // Shows the number of groups, so three groups read "(3)".
        mergeCountText.setText("(" + ActivityDuplicateRemove.duplicateGroups.size() + ")");
    }
    /**
     * setCornerRadii takes eight values, an x and a y radius for each corner in the order
     * top-left, top-right, bottom-right, bottom-left. Each corner gets equal radii here, so
     * passing 80 rounds all four corners by 80 pixels.
     */
    private void applyCorners(GradientDrawable gradientDrawable, float topLeft,
                              float topRight, float bottomRight, float bottomLeft) {
        gradientDrawable.setCornerRadii(new float[]{topLeft,topLeft,topRight,topRight,bottomRight,bottomRight,bottomLeft,bottomLeft});
    }
    @Override
    public void onClick(View view) {
        if(view == mergeLayout)
        {
            // Keep each pair of neighbouring raw contacts of a group aggregated together
            for (int i = 0; i < ActivityDuplicateRemove.duplicateGroups.size(); i++) {
                // Each group is chained in pairs: a group with indices [4, 7, 9] gives pairs (4,
                // 7) and (7, 9), two updates that together tie all three raw contacts into one
                // contact.
                for (int j = 0; j < ActivityDuplicateRemove.duplicateGroups.get(i).size() - 1; j++) {
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.AggregationExceptions.TYPE,
                            ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER);
                    values.put(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1,
                            ActivityDuplicateRemove.contacts.get(ActivityDuplicateRemove.duplicateGroups.get(i).get(j)).getRawContactId());
                    values.put(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2,
                            ActivityDuplicateRemove.contacts.get(ActivityDuplicateRemove.duplicateGroups.get(i).get(j + 1)).getRawContactId());
                    // Writing a KEEP_TOGETHER row to AggregationExceptions tells the contacts
                    // provider to aggregate the two raw contacts. No selection is used.
                    getContentResolver().update(ContactsContract.AggregationExceptions.CONTENT_URI, values, null, null);
                }
            }
            Toast.makeText(this,"Succefully Merged",Toast.LENGTH_LONG).show();
            // Starts ActivityDuplicateRemove's DuplicateLoadTask with an empty argument array
            // before this screen closes.
            new ActivityDuplicateRemove.DuplicateLoadTask().execute(new String[0]);
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A smallest width of 600dp or more selects the tablet layout.
        int screenSize = getResources().getConfiguration().smallestScreenWidthDp;
        if (screenSize >= 600) {
            setContentView(R.layout.activity_duplicate_list_tablet);
        } else {
            setContentView(R.layout.activity_duplicate_list);
        }
        initViews();
        setSupportActionBar(toolbar);
        AdManager.showInterstitial();
        AdManager.showBanner(bannerLayout, this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int startColor = window.getStatusBarColor();
            int endColor = ThemeColors.themeColor;
            ObjectAnimator.ofArgb(window, "statusBarColor", startColor, endColor).start();
        }
        // An empty contacts list hides the main layout and shows the no-duplicate text instead of
        // an empty list.
        if(ActivityDuplicateRemove.contacts.size()==0)
        {
            mainLayout.setVisibility(View.GONE);
            noDuplicateText.setVisibility(View.VISIBLE);
        }
        else{
            noDuplicateText.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            adapter = new DuplicateListAdapter(this,ActivityDuplicateRemove.contacts,ActivityDuplicateRemove.duplicateGroups);
            duplicateList.setAdapter(adapter);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen. It rebuilds the adapter from the
        // current static lists and redraws the merge button background in the current theme color.
        if(ActivityDuplicateRemove.contacts.size()==0)
        {
            mainLayout.setVisibility(View.GONE);
            noDuplicateText.setVisibility(View.VISIBLE);
        }
        else{
            noDuplicateText.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            adapter = new DuplicateListAdapter(this,ActivityDuplicateRemove.contacts,ActivityDuplicateRemove.duplicateGroups);
            duplicateList.setAdapter(adapter);
        }
        cornerDrawable = new GradientDrawable();
        cornerDrawable.setColor(ThemeColors.themeColor);
        applyCorners(cornerDrawable, 80, 80, 80, 80);
        mergeLayout.setBackground(cornerDrawable);
        super.onResume();
    }
}
