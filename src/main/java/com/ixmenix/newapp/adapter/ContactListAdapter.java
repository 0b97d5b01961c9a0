/*
 * Supplies rows for a list of Contact2 entries, keeping a full list and a filtered view of it that
 * every BaseAdapter method reads. The constructor points both fields at the same list. The filter
 * from getFilter builds a subset or restores the full list, swaps it into filteredContacts and
 * asks the list to redraw. getView inflates a phone or tablet row once, caches its child views in
 * a ViewHolder, shows a section header only on the first row of each section, and sends row clicks
 * to the static listener set in the constructor.
 */
package com.ixmenix.newapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmenix.newapp.Activity.ActivityTheme;
import com.ixmenix.newapp.R;
import com.ixmenix.newapp.model.Contact2;
import com.bumptech.glide.Glide;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Random;

public class ContactListAdapter extends BaseAdapter implements Filterable {

    /**
     * Palette loaded from R.array.colors in the constructor; getView picks a random entry from it
     * for the letter icon each time a row is bound.
     */
    private int[] colors;
    private final Activity activity;
    private String selectedName;
    /**
     * Full list used as the filter's source; filtering never changes it.
     */
    private ArrayList<Contact2> contacts;
    private final Random random = new Random();
    /**
     * Static, so the listener of the most recently constructed adapter receives clicks from every
     * instance.
     */
    public static OnContactClickListener clickListener;
    /**
     * The rows currently shown. getCount, getItem and getView all index into it, so positions are
     * positions in the filtered list, not in contacts.
     */
    private ArrayList<Contact2> filteredContacts;

    public ContactListAdapter(Activity activity, ArrayList<Contact2> contacts, OnContactClickListener listener) {
        this.activity = activity;
        this.contacts = contacts;
        this.filteredContacts = contacts;
        clickListener = listener;

        colors = this.activity.getResources().getIntArray(R.array.colors);

    }

    /**
     * Returns the index of the first filtered row whose section equals the given one, ignoring
     * case, or -1 if there is none. It scans from the top on every call. For sections A, A, B, "b"
     * gives 2.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < getCount(); i++) {
            if (section.equalsIgnoreCase(filteredContacts.get(i).getSection())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return filteredContacts.size();
    }

    @Override
    public Object getItem(int pos) {
        return filteredContacts.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so a row's id changes whenever the filter changes the
        // list.
        return pos;
    }

    @Override
    public android.widget.Filter getFilter() {
        // A new Filter is built on each call; it closes over this adapter's fields, so its results
        // always land in this adapter.
        return new android.widget.Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query restores the full list object itself, not a copy. Otherwise a
                // contact is kept when its lower-cased name starts with the lower-cased query, or
                // its number starts with the lower-cased query. For "jo", "John" and "joanna" are
                // kept and "Bjorn" is not.
                String charString = constraint.toString();
                ArrayList<Contact2> filteredList;
                if (charString.isEmpty()) {
                    filteredList = contacts;
                } else {
                    filteredList = new ArrayList<>();
                    for (Contact2 contact : contacts) {
                        // match on a name or phone number prefix
                        if (contact.getName().toLowerCase().startsWith(charString.toLowerCase()) || contact.getNumber().startsWith(charString.toLowerCase())) {
                            filteredList.add(contact);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering. The field is swapped before
                // notifyDataSetChanged so that the redraw reads the new rows.
                filteredContacts = (ArrayList<Contact2>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Contact2 contact = filteredContacts.get(position);
        ViewHolder holder;

        // Only a fresh row inflates a layout; a recycled convertView already carries its
        // ViewHolder as its tag. Screens whose smallest width is at least 600 dp get the tablet
        // cell.
        if (convertView == null) {
            holder = new ViewHolder();
            if (activity.getResources().getConfiguration().smallestScreenWidthDp >= 600) { // 7" Tablet
                convertView = (LayoutInflater.from(activity)).inflate(R.layout.cell_recycler_tablet, null);
            } else {
                convertView = (LayoutInflater.from(activity)).inflate(R.layout.cell_recycler, null);
            }

            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.sizeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_size);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            holder.mobileView = (TextView) convertView.findViewById(R.id.mobile);
            holder.photoView = (CircleImageView) convertView.findViewById(R.id.Contact_image);
            holder.iconView = (MaterialLetterIcon) convertView.findViewById(R.id.Contact_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Applied on every bind, so recycled rows also pick up the current text size.
        ActivityTheme.applyTextSize(holder.sizeLayout);

        // The header shows only on the first row of its section in the filtered list. For sections
        // A, A, B, rows 0 and 2 show "A" and "B", and row 1 hides its header.
        if (position == getPositionForSection(filteredContacts.get(position).getSection())) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(contact.getSection().toUpperCase());
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }
        holder.nameView.setText(filteredContacts.get(position).getName());
        holder.mobileView.setText(filteredContacts.get(position).getNumber());
        if (filteredContacts.get(position).getPhoto() != null && !filteredContacts.get(position).getPhoto().equals("") && !filteredContacts.get(position).getPhoto().contains("content://")) {
                holder.photoView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                Glide.with(activity).load(filteredContacts.get(position).getPhoto()).into(holder.photoView);

        } else {
            holder.photoView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setInitials(true);
            holder.iconView.setInitialsNumber(1);
            holder.iconView.setLetterSize(20);
        }
        selectedName = filteredContacts.get(position).getName();
        holder.iconView.setShapeColor(colors[random.nextInt(colors.length)]);
        holder.iconView.setLetter(filteredContacts.get(position).getName());

        // A new listener replaces the row's previous one on each bind. At click time it looks the
        // contact up in filteredContacts by the captured position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onContactClick(filteredContacts.get(position));
            }
        });

        return convertView;
    }

    public interface OnContactClickListener {
        void onContactClick(Contact2 contact);
    }

    /**
     * Holds the row's child views in the row tag so that recycled rows skip findViewById.
     */
    static final class ViewHolder {
        TextView nameView;
        RelativeLayout sizeLayout;
        TextView catalogView;
        TextView mobileView;
        CircleImageView photoView;
        MaterialLetterIcon iconView;
    }
}
