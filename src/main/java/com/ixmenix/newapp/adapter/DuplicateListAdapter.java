/*
 * Lists groups of duplicate contacts for ActivityDuplicateList, one row per group. Each group is a
 * list of indices into contacts. A row shows the group's size and the name of its first member,
 * and tapping it opens ActivityDuplicateShow with the group's position as the "position" extra.
 */
package com.ixmenix.newapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmenix.newapp.Activity.ActivityDuplicateList;
import com.ixmenix.newapp.Activity.ActivityDuplicateShow;
import com.ixmenix.newapp.R;
import com.ixmenix.newapp.model.DuplicateContact;

import java.util.ArrayList;
import java.util.List;

public class DuplicateListAdapter extends BaseAdapter {

    Activity activity;
    List<DuplicateContact> contacts;


    /**
     * Each inner list holds indices into contacts and must not be empty, since getView reads its
     * first entry.
     */
    ArrayList<ArrayList<Integer>> duplicateGroups;

    public DuplicateListAdapter(ActivityDuplicateList activityDuplicateList, List<DuplicateContact> contacts, ArrayList<ArrayList<Integer>> duplicateGroups) {
        this.activity=activityDuplicateList;
        this.contacts=contacts;
        this.duplicateGroups=duplicateGroups;
    }

    @Override
    public int getCount() {
        return duplicateGroups.size();
    }

    @Override
    public Object getItem(int i) {
        return duplicateGroups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A row is inflated only when there is no recycled view to reuse.
        if(view==null){
            LayoutInflater layoutInflater=LayoutInflater.from(activity);
            view=layoutInflater.inflate(R.layout.row_duplicate_layout,viewGroup,false);
        }

        TextView tvId,tvName,tvMobile;

        tvId= (TextView) view.findViewById(R.id.tv_id);
        tvName= (TextView) view.findViewById(R.id.tv_name);
        tvMobile= (TextView) view.findViewById(R.id.tv_mono);
        LinearLayout mainLayout= (LinearLayout) view.findViewById(R.id.ll_main);

        // For example, a group [4, 9, 12] shows "3" and the name of contacts.get(4).
        tvId.setText(duplicateGroups.get(i).size()+"");
        tvName.setText(contacts.get(duplicateGroups.get(i).get(0)).getName());
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent=new Intent(activity, ActivityDuplicateShow.class);
                intent.putExtra("position",i);
                activity.startActivity(intent);

            }
        });



        return view;
    }
}
