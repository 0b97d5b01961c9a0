/*
 * Shows the favourite contacts in a RecyclerView with search, and removes a favourite after the
 * user confirms. Each row shows the name, the mobile number without spaces, and either a photo
 * loaded by Glide or a letter icon in a random colour. A row's star records that contact's id and
 * shows a confirmation panel owned by FavouriteFragment. That panel's static yes, cancel and close
 * views hide it again, and yes also deletes the favourite from the fav_contact table, reloads the
 * favourites and refreshes the fragment's adapter and empty state. A Filter narrows the shown list
 * by a name or number prefix.
 */
package com.ixmenix.newapp.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmenix.newapp.Activity.ActivityTheme;
import com.ixmenix.newapp.R;
import com.ixmenix.newapp.contacts.FavouriteFragment;
import com.ixmenix.newapp.helper.AdManager;
import com.ixmenix.newapp.helper.DatabaseHelper;
import com.bumptech.glide.Glide;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{
    String lastName;

    /**
     * Static, so the listener passed to the most recently built adapter receives row taps for
     * every instance.
     */
    public static FavoriteAdapter.OnFavoriteSelectedListener itemListener;
    private final Random random = new Random();
    private final android.app.Activity context;


    /**
     * Id of the contact whose star was tapped last; the confirm button deletes this id, and it
     * stays empty until a star is tapped.
     */
    private String selectedId="";
    private LayoutInflater inflater;
    /**
     * displayedContacts is what the list shows and may be a filtered subset, while allContacts is
     * the full list the filter searches. Both start as the same list object.
     */
    private ArrayList<com.ixmenix.newapp.model.Contact> displayedContacts;
    private ArrayList<com.ixmenix.newapp.model.Contact> allContacts;
    /**
     * The row view inflated most recently; it serves only as the anchor for hiding the keyboard.
     */
    private View inflatedView;
    private FavoriteAdapter.OnItemClickListener clickListener;
    private Cursor cursor = null;
    /**
     * contactDb re-reads the favourites after a delete, while dbHelper and database are created
     * anew inside each deleteFavorite call.
     */
    private DatabaseHelper contactDb;



    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public FavoriteAdapter(android.app.Activity context, ArrayList<com.ixmenix.newapp.model.Contact> contacts, FavoriteAdapter.OnFavoriteSelectedListener itemListener) {
        contactDb = new DatabaseHelper(context);
        this.context = context;
        this.displayedContacts = contacts;
        this.allContacts = contacts;
        this.itemListener = itemListener;
        inflater = LayoutInflater.from(context);
        // colors, declared at the end of the class, comes from the R.array.colors resource and
        // supplies the letter icon backgrounds.
        colors = this.context.getResources().getIntArray(R.array.colors);

    }

    @Override
    public int getItemCount() {
        return displayedContacts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int i) {
        FavoriteAdapter.FavoriteViewHolder viewHolder = (FavoriteAdapter.FavoriteViewHolder) holder;

        // Applies the text size stored by the theme screen on every bind, so recycled rows pick up
        // a changed size.
        ActivityTheme.applyTextSize(viewHolder.sizeContainer);

        com.ixmenix.newapp.model.Contact contact = displayedContacts.get(i);
        String name = contact.getName();
        String mobile = contact.getMobile().replace(" ", "");
        viewHolder.nameView.setText(name);
        viewHolder.mobileView.setText(mobile);


        if ((displayedContacts.get(i).getImage()) == null || displayedContacts.get(i).getImage().equals("") || displayedContacts.get(i).getImage().contains("content://")) {
            viewHolder.contactImage.setVisibility(View.GONE);
            viewHolder.contactIcon.setVisibility(View.VISIBLE);
            viewHolder.contactIcon.setInitials(true);
            viewHolder.contactIcon.setInitialsNumber(1);

            viewHolder.contactIcon.setLetterSize(20);

        } else {
            viewHolder.contactImage.setVisibility(View.VISIBLE);
            viewHolder.contactIcon.setVisibility(View.GONE);
            Glide.with(context).load(displayedContacts.get(i).getImage()).into(viewHolder.contactImage);

        }

        lastName=displayedContacts.get(i).getName();
        // A new random colour is picked on each bind, so a row's icon colour can change when it
        // scrolls back into view.
        viewHolder.contactIcon.setShapeColor(colors[random.nextInt(colors.length)]);
        viewHolder.contactIcon.setLetter(displayedContacts.get(i).getName());



        viewHolder.favStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AdManager.hideKeyboard(inflatedView, context);
                // Reads the contact from the displayed list at the bind position i, so the id
                // belongs to what that row showed when it was bound.
                selectedId=displayedContacts.get(i).getId();

                FavouriteFragment.favDialogView.setVisibility(View.VISIBLE);
            }
        });

        // These three listeners sit on the fragment's shared dialog views and are replaced on
        // every bind. They read selectedId when clicked instead of capturing a row, so the row
        // that bound them last makes no difference.
        FavouriteFragment.yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deleteFavorite(selectedId);
                FavouriteFragment.favDialogView.setVisibility(View.GONE);

            }
        });
        FavouriteFragment.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FavouriteFragment.favDialogView.setVisibility(View.GONE);

            }
        });

        FavouriteFragment.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavouriteFragment.favDialogView.setVisibility(View.GONE);

            }
        });


    }


    /**
     * Copies the bundled database if it is missing and opens it, logging any failure and carrying
     * on. It then deletes the favourite with the given id and closes all handles. Afterwards the
     * fragment's list is reloaded through contactDb, its adapter is refreshed, and the empty text
     * replaces the list when no favourites remain.
     */
    void deleteFavorite(String id){


        dbHelper = new DatabaseHelper(context);
        try {
            dbHelper.copyDatabaseIfMissing();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dbHelper.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        database = dbHelper.getWritableDatabase();

        // the statement runs when the cursor is first read
        cursor = database.rawQuery("Delete from fav_contact where id=?;", new String[]{String.valueOf(id)});

        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {

                do {
                    displayedContacts=dbHelper.getAllFavorites();

                } while (cursor.moveToNext());

            }
        }

        cursor.close();
        database.close();
        dbHelper.close();

        // The fragment's static list is what its adapter shows, so replacing it and calling
        // updateContacts makes the removed row disappear.
        FavouriteFragment.contacts = contactDb.getAllFavorites();
        if(FavouriteFragment.adapter!=null){
            FavouriteFragment.adapter.updateContacts(FavouriteFragment.contacts);
        }


        if(FavouriteFragment.contacts.size()>0){
            FavouriteFragment.emptyText.setVisibility(View.GONE);
            FavouriteFragment.recyclerView.setVisibility(View.VISIBLE);
        }else{
            FavouriteFragment.emptyText.setVisibility(View.VISIBLE);
            FavouriteFragment.recyclerView.setVisibility(View.GONE);
        }


    }
    /**
     * Replaces both the shown list and the searchable list with the given one, so any active
     * filter is dropped until the filter runs again.
     */
    public void updateContacts(ArrayList<com.ixmenix.newapp.model.Contact> contacts) {
        this.displayedContacts = contacts;
        this.allContacts = contacts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Devices whose smallest width is at least 600dp get the tablet cell.
        int smallestWidth = context.getResources().getConfiguration().smallestScreenWidthDp;
        if (smallestWidth >= 600) {
            inflatedView = inflater.inflate(R.layout.cell_fav_tablet, parent, false);
        } else {
            inflatedView = inflater.inflate(R.layout.cell_fav, parent, false);
        }
        return new FavoriteAdapter.FavoriteViewHolder( inflatedView);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise a contact matches when its
                // name, ignoring case, or its mobile number starts with the query. For example,
                // "jo" matches "John Smith" and "98" matches "9876 543", but "ohn" finds nothing
                // because only prefixes count.
                String word = charSequence.toString();
                ArrayList<com.ixmenix.newapp.model.Contact> filteredList;
                if (word.isEmpty()) {
                    filteredList = allContacts;
                } else {
                    filteredList = new ArrayList<>();
                    for (com.ixmenix.newapp.model.Contact contact : allContacts) {
                        if (contact.getName().toLowerCase().startsWith(word.toLowerCase()) || contact.getMobile().startsWith(word.toLowerCase()))  {
                            filteredList.add(contact);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the list built by performFiltering and redraws the rows.
                displayedContacts = (ArrayList<com.ixmenix.newapp.model.Contact>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView, mobileView;
        private final CircleImageView contactImage;
        private final MaterialLetterIcon contactIcon;
        private final LinearLayout favStar;
        private final RelativeLayout sizeContainer;

        FavoriteViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.name);
            mobileView = (TextView) view.findViewById(R.id.mobile);
            favStar=(LinearLayout) view.findViewById(R.id.Fav_star);
            sizeContainer=(RelativeLayout) view.findViewById(R.id.rl_size);
            contactImage = (CircleImageView) view.findViewById(R.id.Contact_image);
            contactIcon = (MaterialLetterIcon) view.findViewById(R.id.Contact_icon);
            // The second setOnClickListener replaces this one. A row tap therefore goes to
            // itemListener with the contact at the holder's current position, and the onClick
            // below is not reached through this view.
            view.setOnClickListener(this);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onFavoriteSelected(displayedContacts.get(getAdapterPosition()));
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) clickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
       void onItemClick(View view, int position);
    }


    /**
     * Receives the favourite contact whose row was tapped.
     */
    public interface OnFavoriteSelectedListener {
        void onFavoriteSelected(com.ixmenix.newapp.model.Contact item);
    }

    private int[] colors;


}
