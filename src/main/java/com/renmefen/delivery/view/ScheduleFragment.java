/*
 * Shows deliveries with status SCHEDULED in a list and reloads them from the delivery service on
 * every resume, on pull-to-refresh and when a started screen returns RESULT_OK. Every load goes
 * through getDelivery, whose callback replaces deliveryList, switches between the list and the
 * empty-state text, builds a new adapter and stops the refresh spinner. A floating button for a
 * new delivery hides while the list scrolls down and reappears when it scrolls up. placeOrder
 * opens the detail screen for the delivery at a position in the current deliveryList.
 */
package com.renmefen.delivery.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.adapter.DeliveryAdapter;
import com.renmefen.delivery.app.RootFragment;
import com.renmefen.delivery.common.FloatingActionButton;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.Delivery;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_schedule)
public class ScheduleFragment extends RootFragment {

    @ViewById
    ListView listView;

    @ViewById
    TextView noDeliveryFound;

    @ViewById
    FloatingActionButton newDelivery;

    /**
     * Replaced as a whole, not appended to, by each successful load; placeOrder indexes into it,
     * so a position must lie within the current list.
     */
    List<Delivery> deliveryList = new ArrayList<>();

    /**
     * Used both as the status filter for the query and as the request code for both screens
     * started here, so a result from either one reaches onResult.
     */
    public static final int SCHEDULED = 1;
    /**
     * Index of the first visible row seen on the previous scroll event; it starts at 0.
     */
    private int mPreviousVisibleItem;
    /**
     * Runs the delayed showing of the button; what it still holds is dropped with the views.
     */
    private final Handler handler = new Handler();

    @AfterViews
    public void init() {

        // Normal and pressed colours are both the primary colour, so a press shows no colour
        // change.
        newDelivery.setColorNormal(getResources().getColor(R.color.primary_color));
        newDelivery.setColorPressed(getResources().getColor(R.color.primary_color));
        newDelivery.hide(false);
        // The button starts hidden and appears after 300 ms. The show/hide animations are attached
        // only afterwards, so the first hide and show run without them. Leaving the screen before
        // then cancels it (onDestroyView).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                newDelivery.show(true);
                newDelivery.setShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
                newDelivery.setHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom));
            }
        }, 300);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Example: if the first visible row goes from 3 to 5, the button hides; from 5
                // back to 4, it shows. An equal index, as when scrolling within one row, leaves it
                // unchanged.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    // Scroll down
                    newDelivery.hide(true);
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    // Scroll up
                    newDelivery.show(true);
                }
                // Stored on every event, so each comparison is against the previous event only.
                mPreviousVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * fromDate and toDate are passed to the service unchanged; every caller here passes null for
     * both. The result arrives later, in the callback.
     */
    public void getDelivery(String fromDate, String toDate) {


        // A blank Delivery with only its status set acts as the query object.
        Delivery delivery = new Delivery();

            delivery.setStatus(SCHEDULED);

        delivery.getDeliveryList(fromDate, toDate, new ResponseCallback<List<Delivery>>() {
            @Override
            public void onSuccess(List<Delivery> deliveries) {
                // An answer that arrives after the screen was left finds no views and is dropped.
                if (getView() == null) return;

                // The field now refers to the callback's list, and setAdapter builds its adapter
                // over that same object.
                deliveryList = deliveries;

                // On an empty result the previous adapter stays on the list view, but the view is
                // hidden.
                if (!deliveryList.isEmpty()) {
                    noDeliveryFound.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    setAdapter();
                } else {
                    noDeliveryFound.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                // The spinner is stopped on both the success path and the error path.
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(String message) {
                if (getView() == null) return;
                mSwipeLayout.setRefreshing(false);
                showMessage(message);
            }
        });

    }


    @Override
    public void handlePullToRefresh() {
        getDelivery(null, null);
    }

    public void setAdapter() {

            DeliveryAdapter deliveryAdapter = new DeliveryAdapter(getActivity(), deliveryList, ScheduleFragment.this, true);

        listView.setAdapter(deliveryAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getDelivery(null,null);
    }

    @Click
    public void newDelivery() {

        // Request code SCHEDULED routes this screen's result to onResult.
        startActivityForResult(CustomerListActivity_.intent(getContext()).get(), SCHEDULED);


    }

    @OnActivityResult(SCHEDULED)
    public void onResult(int result, Intent data) {

        // Any other result does nothing here, although onResume still reloads the list.
        if (result == Activity.RESULT_OK) {

            getDelivery(null, null);

        }
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed button show, before the views are released.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public void placeOrder(int pos) {

        // A position outside the list makes get throw IndexOutOfBoundsException.
        Delivery delivery = deliveryList.get(pos);

        startActivityForResult(DeliveryDetailActivity_.intent(getContext())
                .delivery(delivery)
                .get(), SCHEDULED);

    }
}
