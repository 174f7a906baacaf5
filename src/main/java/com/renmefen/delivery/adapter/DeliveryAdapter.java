/*
 * Binds Delivery records to item_delivery rows. Each row shows the customer name and date, a photo
 * or initials, the product image and name, the quantity with the R.string.ltr text, and a shift
 * label. The adapter is built for either a schedule fragment or a delivered fragment. The enable
 * flag decides whether each row shows a deliver control, whose click calls placeOrder with the row
 * position on the schedule fragment. Rows read deliveryList directly, so this adapter and the
 * caller hold the same list object.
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
import com.renmefen.delivery.common.CircularImageView;
import com.renmefen.delivery.view.DeliveredFragment;
import com.renmefen.delivery.view.ScheduleFragment;
import com.renmefen.sdk.object.Delivery;
import com.renmefen.sdk.object.Shift;
import com.renmefen.sdk.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DeliveryAdapter extends BaseAdapter {

    Context context;
    List<Delivery> deliveryList;
    /**
     * When true, each row shows the deliver control; when false, the control is hidden.
     */
    boolean enable;
    ScheduleFragment scheduleFragment;
    DeliveredFragment deliveredFragment;

    /**
     * Constructor for the schedule screen, whose fragment receives the placeOrder calls.
     */
    public DeliveryAdapter(Context context, List<Delivery> deliveryList, ScheduleFragment scheduleFragment, boolean enable) {

        this.context = context;
        this.deliveryList = deliveryList;
        this.scheduleFragment = scheduleFragment;
        this.enable = enable;
    }

    /**
     * Constructor for the delivered screen; it stores the delivered fragment instead of a schedule
     * fragment.
     */
    public DeliveryAdapter(Context context, List<Delivery> deliveryList, DeliveredFragment deliveredFragment, boolean enable){
        this.context = context;
        this.deliveryList = deliveryList;
        this.deliveredFragment = deliveredFragment;
        this.enable = enable;
    }

    @Override
    public int getCount() {

        return deliveryList.size();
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
        // Reuses convertView when given. There is only one layout, so any recycled view has the
        // needed children, which are looked up again on every call.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.item_delivery, null);

        } else {

            rowView = convertView;
        }
        // The list view asks only for positions from 0 to getCount()-1, so this get stays in range
        // while the list is unchanged.
        final Delivery delivery = deliveryList.get(position);

        TextView userProfilePictureNoProfilePhoto = (TextView) rowView.findViewById(R.id.userProfilePictureNoProfilePhoto);
        CircularImageView customerImageTv = (CircularImageView) rowView.findViewById(R.id.customerImageTv);
        TextView customerNameTV = (TextView) rowView.findViewById(R.id.customerNameTV);
        TextView deliveryDateTV = (TextView) rowView.findViewById(R.id.deliveryDateTV);
        TextView shiftTV = (TextView) rowView.findViewById(R.id.shiftTV);
        ImageView productImageIV = (ImageView) rowView.findViewById(R.id.productImageIV);
        TextView productNameTV = (TextView) rowView.findViewById(R.id.productNameTV);
        TextView quantityTV = (TextView) rowView.findViewById(R.id.quantityTV);
        TextView deliver = (TextView) rowView.findViewById(R.id.deliver);

        customerNameTV.setText(delivery.getCustomerName());
        deliveryDateTV.setText(delivery.getDate());

        // Both branches set both views, so a recycled row never keeps an earlier customer's state.
        if(delivery.getCustomerPhoto()!=null && !delivery.getCustomerPhoto().isEmpty()){
            userProfilePictureNoProfilePhoto.setVisibility(View.GONE);
            customerImageTv.setVisibility(View.VISIBLE);
            Picasso.with(context).load(delivery.getCustomerPhoto()).placeholder(R.drawable.photo_placeholder).into(customerImageTv);

        }else{
            userProfilePictureNoProfilePhoto.setVisibility(View.VISIBLE);
            customerImageTv.setVisibility(View.GONE);
            userProfilePictureNoProfilePhoto.setText(delivery.getInitials());
        }

        // Without a product URL the placeholder is shown, so a recycled row does not keep an
        // earlier product's image.
        if(delivery.getProductImageUrl() != null && !delivery.getProductImageUrl().isEmpty()){
            Picasso.with(context).load(delivery.getProductImageUrl()).placeholder(R.drawable.photo_placeholder).into(productImageIV);
        } else {
            Picasso.with(context).cancelRequest(productImageIV);
            productImageIV.setImageResource(R.drawable.photo_placeholder);
        }

        productNameTV.setText(delivery.getProductName());
        // Helper.setQuantityAndUnit receives the delivery's quantity and the R.string.ltr text to
        // build the shown quantity.
        quantityTV.setText(Helper.setQuantityAndUnit(delivery.getQuantity() ,context.getResources().getString(R.string.ltr)));

        // A new Shift is built for each row from the context and turns the delivery's shift value
        // into display text.
        Shift shift = new Shift(context);
        shiftTV.setText(shift.getShift(delivery.getShift()));

        // Visibility is set in both branches so a recycled row matches this adapter's flag. The
        // listener captures this row's position and is replaced each time the row is bound with
        // the flag on.
        if(enable){
            deliver.setVisibility(View.VISIBLE);

            deliver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scheduleFragment.placeOrder(position);
                }
            });
        }else{
            deliver.setVisibility(View.GONE);
        }


        return rowView;
    }

}
