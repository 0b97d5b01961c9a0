/*
 * Shows the settings screen, using the tablet layout when the smallest screen width is at least
 * 600 dp. Each of its four buttons opens a separate activity: theme, menu order, quick backup or
 * duplicate removal. The fragment itself listens for clicks on all of them, and onClick tells them
 * apart by comparing view references.
 */
package com.ixmenix.newapp.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixmenix.newapp.Activity.ActivityBackup;
import com.ixmenix.newapp.Activity.ActivityDuplicateRemove;
import com.ixmenix.newapp.Activity.ActivityMenuOrder;
import com.ixmenix.newapp.Activity.ActivityTheme;
import com.ixmenix.newapp.R;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    View rootView;
    LinearLayout themeButton, menuOrderButton, backupButton, removeDuplicateButton;
    RelativeLayout mainLayout;

    /**
     * Must run after rootView is inflated. Registers this fragment on each button, so every tap
     * reaches onClick.
     */
    private void initViews() {
        themeButton = rootView.findViewById(R.id.bt_theme);
        menuOrderButton = rootView.findViewById(R.id.bt_menu_order);
        backupButton = rootView.findViewById(R.id.bt_quick_backup);
        removeDuplicateButton = rootView.findViewById(R.id.bt_remove_duplicate);
        mainLayout = rootView.findViewById(R.id.set_main);

        themeButton.setOnClickListener(this);
        menuOrderButton.setOnClickListener(this);
        backupButton.setOnClickListener(this);
        removeDuplicateButton.setOnClickListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int screenWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
        if (screenWidthDp >= 600) {
            rootView = inflater.inflate(R.layout.fragment_setting_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        }
        initViews();
        return rootView;
    }

    /**
     * Matches the clicked view by reference against the bound buttons. Any other view returns
     * early, so startActivity runs only when a target activity was chosen.
     */
    @Override
    public void onClick(View v) {
        Intent intent;

        if (v == themeButton) {
            intent = new Intent(getActivity(), ActivityTheme.class);
        } else if (v == menuOrderButton) {
            intent = new Intent(getActivity(), ActivityMenuOrder.class);
        } else if (v == backupButton) {
            intent = new Intent(getActivity(), ActivityBackup.class);
        } else if (v == removeDuplicateButton) {
            intent = new Intent(getActivity(), ActivityDuplicateRemove.class);
        } else {
            return;
        }
        startActivity(intent);
    }
}
