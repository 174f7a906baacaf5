/*
 * Shows one product image per row in item_product. It loads the image from the product's URL with
 * Picasso, or shows the no-image drawable when there is no URL. The adapter reads the caller's
 * list directly.
 */
package com.renmefen.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renmefen.delivery.R;
import com.renmefen.sdk.object.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {

    Context context;
    /**
     * The only constructor replaces this empty initial list with the list passed in.
     */
    List<Product> productList = new ArrayList<>();

    public ProductAdapter(Context context, List<Product> productList) {
        this.context = context;
        this.productList = productList;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        if (convertView == null) {
            // Inflated against the parent but not attached, so the item layout's own size settings
            // apply and the list view adds the row itself.
            rowView = inflater.inflate(R.layout.item_product, parent, false);
        } else {
            rowView = convertView;
        }

        Product product = productList.get(position);

        ImageView productIV = (ImageView) rowView.findViewById(R.id.productIV);

        // With no image URL the placeholder is shown and any earlier load for the view is
        // cancelled, so a recycled row does not keep an earlier product's image.
        if (product.getProductImageUrl()!=null && !product.getProductImageUrl().isEmpty()) {

            Picasso.with(context).load(product.getProductImageUrl()).placeholder(R.drawable.no_iamge_available).into(productIV);
        } else {
            Picasso.with(context).cancelRequest(productIV);
            productIV.setImageResource(R.drawable.no_iamge_available);
        }

        return rowView;
    }
}
