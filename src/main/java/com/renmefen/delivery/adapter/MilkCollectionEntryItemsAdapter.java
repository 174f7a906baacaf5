/*
 * Lists MilkCollectionEntry objects in item_milk_collection_entry_items rows. Each row shows the
 * animal name, the name from getUserName, and the quantity as text from
 * Helper.getTwoFixedDecimalsString. The adapter keeps the caller's list itself rather than a copy,
 * so its size and contents are read fresh on every getCount and getView.
 */
package com.renmefen.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.sdk.object.MilkCollectionEntry;
import com.renmefen.sdk.utils.Helper;

import java.util.List;

public class MilkCollectionEntryItemsAdapter extends BaseAdapter {

    Context context;
    List<MilkCollectionEntry> milkCollectionEntryItemsList;


    public MilkCollectionEntryItemsAdapter(Context context, List<MilkCollectionEntry> milkCollectionEntryItemsList){

        this.context = context;
        this.milkCollectionEntryItemsList = milkCollectionEntryItemsList;
    }

    @Override
    public int getCount() {
        return milkCollectionEntryItemsList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // Inflates only when no view is given to reuse. A recycled row has the same layout, so its
        // three TextViews are looked up again and overwritten, leaving no text from an earlier
        // entry.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.item_milk_collection_entry_items, null);
        } else {
            rowView = convertView;
        }

        final MilkCollectionEntry milkCollectionEntryItems = milkCollectionEntryItemsList.get(position);
        TextView milkCollectionEntryItemCattleId = (TextView) rowView.findViewById(R.id.milkCollectionEntryItemCattleId);
        TextView milkCollectionEntryItemMilkingManName = (TextView) rowView.findViewById(R.id.milkCollectionEntryItemMilkingManName);
        TextView milkCollectionEntryItemQuantity = (TextView) rowView.findViewById(R.id.milkCollectionEntryItemQuantity);

        milkCollectionEntryItemCattleId.setText(milkCollectionEntryItems.getAnimalName());
        milkCollectionEntryItemMilkingManName.setText(milkCollectionEntryItems.getUserName());
        // Unlike the milk collection rows, no unit string is passed here; the quantity is
        // formatted only by Helper.getTwoFixedDecimalsString.
        milkCollectionEntryItemQuantity.setText(Helper.getTwoFixedDecimalsString(milkCollectionEntryItems.getQuantity()));

        return rowView;
    }

}
