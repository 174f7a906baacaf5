/*
 * Shows milk collection records in item_milk_entry rows, one per entry in the list passed in. Each
 * row has a formatted date, a shift label, and the total quantity with the R.string.ltr text. The
 * adapter keeps the caller's list itself, so changes to it appear after notifyDataSetChanged.
 */
package com.renmefen.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.sdk.object.MilkCollection;
import com.renmefen.sdk.object.Shift;
import com.renmefen.sdk.utils.Helper;

import java.util.List;

public class MilkCollectionAdapter extends BaseAdapter {

    Context context;
    List<MilkCollection> milkCollectionList;


    public MilkCollectionAdapter(Context context, List<MilkCollection> milkCollectionList){

        this.context = context;
        this.milkCollectionList = milkCollectionList;
    }

    @Override
    public int getCount() {
        return milkCollectionList.size();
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
        // A recycled row has the same layout, so its children are found again and all three texts
        // are overwritten, leaving nothing from its earlier record.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.item_milk_entry, null);
        } else {
            rowView = convertView;
        }

        final MilkCollection milkEntry = milkCollectionList.get(position);
        TextView milkCollectionDateTV = (TextView) rowView.findViewById(R.id.milkCollectionDateTV);
        TextView milkCollectionShiftTV = (TextView) rowView.findViewById(R.id.milkCollectionShiftTV);
        TextView milkCollectionQuantityTV = (TextView) rowView.findViewById(R.id.milkCollectionQuantityTV);

        // A Shift is built for each row from the context to turn the record's shift value into
        // display text.
        Shift shift = new Shift(context);
        milkCollectionShiftTV.setText(shift.getShift(milkEntry.getShift()));
        milkCollectionQuantityTV.setText(Helper.setQuantityAndUnit(milkEntry.getTotalQuantity(),context.getResources().getString(R.string.ltr)));
        // Helper.getDate receives the stored date and false, and its result is the text shown.
        milkCollectionDateTV.setText(Helper.getDate(milkEntry.getDate(),false));

        return rowView;
    }

}
