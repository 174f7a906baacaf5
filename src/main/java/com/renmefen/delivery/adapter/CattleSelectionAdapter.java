/*
 * Binds a list of DairyAnimal, kept by reference rather than copied, to cells inflated from
 * item_cattle. The count and each item are read straight from that list, so its size and order at
 * draw time decide what the grid shows.
 */
package com.renmefen.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.sdk.object.DairyAnimal;

import java.util.List;

/**
 * Cattle grid: one cell per animal showing its tag (getAnimalId).
 */
public class CattleSelectionAdapter extends BaseAdapter {

    Context context;
    List<DairyAnimal> cattleList;

    public CattleSelectionAdapter(Context context, List<DairyAnimal> cattleList) {
        this.context = context;
        this.cattleList = cattleList;
    }

    @Override
    public int getCount() {
        return cattleList.size();
    }

    @Override
    public DairyAnimal getItem(int position) {
        return cattleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a particular animal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cellView = convertView;
        // A recycled cell already has the layout, so only a fresh one is inflated.
        if (cellView == null) {
            cellView = LayoutInflater.from(context).inflate(R.layout.item_cattle, parent, false);
        }

        TextView cattleTagTV = (TextView) cellView.findViewById(R.id.cattleTagTV);
        cattleTagTV.setText(getItem(position).getAnimalId());

        return cellView;
    }
}
