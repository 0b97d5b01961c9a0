/*
 * Shows rows for a chosen subset of DuplicateContact entries: positions holds indexes into
 * duplicates, and row pos displays duplicates.get(positions.get(pos)). Each row shows the entry's
 * mobile number, name and master id. It then shows a newline-joined list of the entry's numbers,
 * after removing spaces, dashes and parentheses and dropping any number already covered by an
 * earlier one.
 */
package com.ixmenix.newapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmenix.newapp.Activity.ActivityDuplicateShow;
import com.ixmenix.newapp.R;
import com.ixmenix.newapp.model.DuplicateContact;

import java.util.ArrayList;
import java.util.List;

public class DuplicateAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Indexes into duplicates. Its size is the row count, and getItem returns the index rather
     * than the contact.
     */
    ArrayList<Integer> positions;
    List<DuplicateContact> duplicates;

    public DuplicateAdapter(ActivityDuplicateShow contactActivity, ArrayList<Integer> positions, List<DuplicateContact> duplicates) {
        this.activity = contactActivity;
        this.positions = positions;
        this.duplicates = duplicates;
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int pos) {
        return positions.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        View v = view;

        // Inflates only when there is no recycled view; the child views are looked up again on
        // every bind.
        if (v == null) {
            LayoutInflater li = LayoutInflater.from(activity);
            v = li.inflate(R.layout.row_duplicate_layout, viewGroup, false);
        }

        TextView tv_id = v.findViewById(R.id.tv_id);
        TextView tv_masterid = v.findViewById(R.id.tv_masterid);
        TextView tv_name = v.findViewById(R.id.tv_name);
        TextView tv_mono = v.findViewById(R.id.tv_mono);
        LinearLayout ll_main = v.findViewById(R.id.ll_main);

        tv_mono.setText(duplicates.get(positions.get(pos)).getMobileNo());
        tv_name.setText(duplicates.get(positions.get(pos)).getName());
        tv_masterid.setText(duplicates.get(positions.get(pos)).getMasterId());
        String s = "";
        ArrayList<String> phone_number_array = new ArrayList<String>();
        // Builds s one number per line. For "+1 (555) 123-4567" followed by "5551234567", the
        // first is kept as "+15551234567". The second is dropped because its last ten digits
        // match.
        for (int i = 0; i < duplicates.get(positions.get(pos)).getNumbers().size(); i++) {
            String number = duplicates.get(positions.get(pos)).getNumbers().get(i);
            number = number.replace(" ", "").replace("-", "");
            number = number.replace("(", "").replace(")", "");

            // The first number is always kept. A later number is kept only if it is not an exact
            // repeat and isDuplicateNumber finds no tail match.
            if (phone_number_array.size() == 0) {
                phone_number_array.add(number);
                s = s.equals("") ? s + number : s + '\n' + number;
            } else {
                if (!phone_number_array.contains(number)) {
                    if (!isDuplicateNumber(phone_number_array, number)) {
                        phone_number_array.add(number);
                        s = s.equals("") ? s + number : s + '\n' + number;
                    }
                }
            }
        }
        tv_id.setText(s);
        return v;
    }

    /**
     * Compares numbers by their tail. A number longer than nine characters matches any listed
     * number of ten or more with the same last ten. One of seven to nine characters matches any
     * listed number of seven or more with the same last seven. Shorter numbers never match. For
     * example, "1234567" matches "+911234567".
     */
    private boolean isDuplicateNumber(ArrayList<String> phone_number_array, String nm) {
        if (nm.length() > 9) {
            String long_num = nm.substring(nm.length() - 10);
            for (int j = 0; j < phone_number_array.size(); j++) {
                if (phone_number_array.get(j).length() > 9) {
                    if (long_num.equals(phone_number_array.get(j).substring(phone_number_array.get(j).length() - 10)))
                        return true;
                }
            }
        } else if (nm.length() > 6) {
            String short_num = nm.substring(nm.length() - 7);
            for (int j = 0; j < phone_number_array.size(); j++) {
                if (phone_number_array.get(j).length() > 6) {
                    if (short_num.equals(phone_number_array.get(j).substring(phone_number_array.get(j).length() - 7)))
                        return true;
                }
            }
        }
        return false;
    }
}
