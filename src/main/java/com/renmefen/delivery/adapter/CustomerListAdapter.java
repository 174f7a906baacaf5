/*
 * Turns a list of customers into an alphabetical index. updateList sorts the list and walks it,
 * adding a section row whenever a customer's first letter changes, followed by a row for that
 * customer. getView renders these rows with two recycled layouts. All rows live in alphabetRows,
 * which getCount, getItem and getItemViewType read; updateList rebuilds it fully before
 * notifyDataSetChanged makes the list view ask again. Customer rows show a photo or initials, and
 * hide their divider before a new section.
 */
package com.renmefen.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.sdk.object.User;
import com.renmefen.sdk.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerListAdapter extends BaseAdapter {

    private Context context;
    /**
     * SECTION and CUSTOMER double as view type ids, so they must stay within 0 to
     * getViewTypeCount()-1 (here 0 and 1). That lets recycling hand each row a convertView of its
     * own layout.
     */
    private final int SECTION = 0;
    private final int CUSTOMER = 1;
    private List<AlphabetRow> alphabetRows;

    /**
     * Takes a raw list of any element type, but only a list that Helper.getListType reports as
     * User produces rows.
     */
    public CustomerListAdapter(Context context, List customerList) {

        this.context = context;
        alphabetRows = new ArrayList<AlphabetRow>();
        updateList(customerList);

    }

    public interface AlphabetRow {
        public String getText();
    }

    /**
     * Rebuilds the rows from scratch on each call, so calling it twice with the same list gives
     * the same rows, not duplicates. The list passed in is sorted in place, so its elements must
     * be mutually Comparable and the caller sees the new order. For example, if the sort yields
     * Alice, Amit, Bob, the rows become A, Alice, Amit, B, Bob.
     */
    public void updateList(List list) {

        alphabetRows.clear();
        String indexLetter = "";

        Collections.sort(list);

        // An empty list, or one whose type is not User, leaves no rows, and the view is still
        // notified so it shows nothing.
        if (!list.isEmpty()) {
            Class listType = Helper.getListType(list);
            if (listType.equals(User.class)) {
                List<User> customerList = (List<User>) list;

                for (User customer : customerList) {
                    // A customer whose full name is null or empty makes substring throw. The catch
                    // then skips that customer before any section or row is added for it.
                    try {
                        String customerName = customer.getFullName();

                        String firstLetter = customerName.substring(0, 1);
                        // Letters are compared ignoring case, so "alice" after "Amit" stays under
                        // the A header, and a header keeps the case of the name that opened it.
                        if (!firstLetter.equalsIgnoreCase(indexLetter)) {
                            indexLetter = firstLetter;
                            AlphabetSection alphabetSection = new AlphabetSection(
                                    indexLetter);
                            alphabetRows.add(alphabetSection);
                        }

                        AlphabetCustomer client = new AlphabetCustomer(customer);
                        alphabetRows.add(client);
                    } catch (Exception e) {

                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alphabetRows.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the rows return null instead of throwing; getView relies on this when
        // it looks one row past the last.
        Object item = null;
        try {
            item = alphabetRows.get(position);
        } catch (IndexOutOfBoundsException e) {

        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof AlphabetSection) {
            return SECTION;
        } else if (getItem(position) instanceof AlphabetCustomer) {
            return CUSTOMER;
        } else {
            // Returned only for a position with no row; getView's switch then matches neither case
            // and returns convertView unchanged.
            return -1;
        }
    }

    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case SECTION: {
                SectionViewHolder holder;
                // Inflates the layout and caches its TextView in a holder only for a fresh view. A
                // recycled view already carries its holder as the tag, and the cast holds because
                // only views of the same type are recycled into this position.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) parent
                            .getContext().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(
                            R.layout.listview_alphabet_section, parent, false);

                    holder = new SectionViewHolder();
                    holder.listViewAlphabetSectionTV = (TextView) convertView
                            .findViewById(R.id.listViewAlphabetSectionTV);
                    convertView.setTag(holder);

                } else {
                    holder = (SectionViewHolder) convertView.getTag();

                }

                AlphabetSection alphabetRow = (AlphabetSection) getItem(position);
                holder.listViewAlphabetSectionTV
                        .setText(alphabetRow.getText());
                break;
            }

            case CUSTOMER: {
                ClientViewHolder holder;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) parent
                            .getContext().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(
                            R.layout.listview_alphabet_client, parent, false);

                    holder = new ClientViewHolder();
                    holder.listViewAlphabetClientProfilePhotoIV = (ImageView) convertView
                            .findViewById(R.id.listViewAlphabetClientProfilePhotoIV);
                    holder.listViewAlphabetClientNameTV = (TextView) convertView
                            .findViewById(R.id.listViewAlphabetClientNameTV);
                    holder.listViewAlphabetClientIV = (ImageView) convertView
                            .findViewById(R.id.listViewAlphabetClientIV);
                    holder.listViewAlphabetClientDividerV = convertView
                            .findViewById(R.id.listViewAlphabetClientDividerV);
                    holder.listViewAlphabetClientNoProfilePhotoTV = (TextView) convertView
                            .findViewById(R.id.listViewAlphabetClientNoProfilePhotoTV);

                    convertView.setTag(holder);

                } else {
                    holder = (ClientViewHolder) convertView.getTag();

                }

                AlphabetCustomer alphabetRow = (AlphabetCustomer) getItem(position);
                final User customer = alphabetRow.getClient();

                // Each branch sets both visibilities, so after binding exactly one of photo and
                // initials is shown, even on a recycled row.
                if (customer.getProfilePhoto() != null
                        && !customer.getProfilePhoto().isEmpty()) {
                    Picasso.with(context).load(customer.getProfilePhoto())
                            .placeholder(R.drawable.photo_placeholder).into(holder.listViewAlphabetClientProfilePhotoIV);
                    holder.listViewAlphabetClientProfilePhotoIV.setVisibility(View.VISIBLE);
                    holder.listViewAlphabetClientNoProfilePhotoTV.setVisibility(View.GONE);

                } else {
                    holder.listViewAlphabetClientNoProfilePhotoTV.setText(alphabetRow.getInitials());
                    holder.listViewAlphabetClientNoProfilePhotoTV.setVisibility(View.VISIBLE);
                    holder.listViewAlphabetClientProfilePhotoIV.setVisibility(View.GONE);
                }

                holder.listViewAlphabetClientNameTV.setText(alphabetRow
                        .getText());

                // The divider is hidden when the next row is a section header or this is the last
                // row. In rows A, Alice, Amit, B, Bob, Alice shows a divider while Amit and Bob do
                // not.
                AlphabetRow nextItem = (AlphabetRow) getItem(position + 1);

                boolean lastItem = getCount() - 1 == position;

                if ((nextItem != null && nextItem instanceof AlphabetSection)
                        || lastItem) {
                    holder.listViewAlphabetClientDividerV
                            .setVisibility(View.GONE);
                } else {
                    holder.listViewAlphabetClientDividerV
                            .setVisibility(View.VISIBLE);
                }

                break;
            }
        }
        return convertView;
    }

    /**
     * Header row holding one letter, taken from the first name in its group.
     */
    public class AlphabetSection implements AlphabetRow {

        private String indexLetter;

        public AlphabetSection(String indexLetter) {
            this.indexLetter = indexLetter;
        }

        @Override
        public String getText() {
            return indexLetter;
        }
    }

    /**
     * Row wrapping one User; its text and initials are read from that User on each call.
     */
    public class AlphabetCustomer implements AlphabetRow {

        private User customer;

        public AlphabetCustomer(User customer) {
            this.customer = customer;
        }

        @Override
        public String getText() {
            return customer.getFullName();
        }

        public String getInitials() {
            return customer.getInitials();
        }
        public User getClient() {
            return customer;
        }
    }


    /**
     * Holders cache a row's looked-up child views so getView does not search the layout again on
     * reuse.
     */
    private static class ClientViewHolder {
        ImageView listViewAlphabetClientProfilePhotoIV;
        TextView listViewAlphabetClientNameTV;
        TextView listViewAlphabetClientNoProfilePhotoTV;
        ImageView listViewAlphabetClientIV;
        View listViewAlphabetClientDividerV;
    }

    private static class SectionViewHolder {
        TextView listViewAlphabetSectionTV;
    }
}
