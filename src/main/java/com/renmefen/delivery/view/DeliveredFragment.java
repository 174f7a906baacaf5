/*
 * Shows the deliveries marked delivered (status 2) for today. Each resume and each pull-to-refresh
 * requests the deliveries with both the from and to dates set to today's date. The answer replaces
 * deliveryList, and a new DeliveryAdapter is built over it; an empty answer shows the no-delivery
 * message instead. init does nothing, so onResume does all the loading.
 */
package com.renmefen.delivery.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.adapter.DeliveryAdapter;
import com.renmefen.delivery.app.RootFragment;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.Delivery;
import com.renmefen.sdk.utils.Helper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_delivered)
public class DeliveredFragment extends RootFragment {

    /**
     * Status put on the request so that only deliveries in this state are asked for.
     */
    private static final int DELIVERED = 2;
    @ViewById
    ListView listView;
    @ViewById
    TextView noDeliveryFound;
    List<Delivery> deliveryList = new ArrayList<>();

    @AfterViews
    public void init() {
    }

    public void getDelivery(String fromDate, String toDate) {
        Delivery delivery = new Delivery();
        delivery.setStatus(DELIVERED);
        delivery.getDeliveryList(fromDate, toDate, new ResponseCallback<List<Delivery>>() {
            @Override
            public void onSuccess(List<Delivery> deliveries) {
                // An answer that arrives after the screen was left finds no views and is dropped.
                if (getView() == null) return;
                // The field is reassigned to the new list, so setAdapter must build a new adapter;
                // an existing one would still hold the old list.
                deliveryList = deliveries;
                if (!deliveryList.isEmpty()) {
                    noDeliveryFound.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    setAdapter();
                } else {
                    noDeliveryFound.setVisibility(View.VISIBLE);
                    // On an empty answer the adapter is left as it was, but the list hiding it
                    // keeps its old rows out of view.
                    listView.setVisibility(View.GONE);
                }
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(String error) {
                if (getView() == null) return;
                mSwipeLayout.setRefreshing(false);
                showMessage(error);
            }
        });
    }

    public void setAdapter() {
        // Passes this fragment along with the current list each time, replacing any adapter set
        // earlier.
        DeliveryAdapter deliveryAdapter = new DeliveryAdapter(getActivity(), deliveryList,this,false);
        listView.setAdapter(deliveryAdapter);
    }

    @Override
    public void handlePullToRefresh() {
        // Pulling refreshes the same single-day range that onResume loads.
        getDelivery(Helper.getTodayDate(),Helper.getTodayDate());
    }

    @Override
    public void onResume() {
        super.onResume();
        getDelivery(Helper.getTodayDate(), Helper.getTodayDate());
    }
}
