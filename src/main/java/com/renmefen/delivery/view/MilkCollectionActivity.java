/*
 * Lists the milk collections returned by the server, hides entries whose quantity rounds to zero,
 * and shows their summed quantity in litres. getMilkCollection reloads the list on every resume,
 * on pull-to-refresh and when the shift screen returns RESULT_OK. Each load clears and refills the
 * shared milkCollectionList, then setAdapter rebuilds the adapter and the total. Tapping a row
 * stores its shift and date in preferences and opens the shift screen with request code 1. A
 * floating button opens a new collection; it hides while the list scrolls down and reappears when
 * it scrolls up.
 */
package com.renmefen.delivery.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.adapter.MilkCollectionAdapter;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.delivery.common.FloatingActionButton;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.MilkCollection;
import com.renmefen.sdk.service.PreferencesService;
import com.renmefen.sdk.utils.Helper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_milk_collection)
public class MilkCollectionActivity extends RootActivity {

    @ViewById
    FloatingActionButton newMilkCollection;

    @ViewById
    ListView listView;

    @ViewById
    TextView totalQuantity;

    @ViewById
    TextView noMilkColletionFoundTV;

    @ViewById
    LinearLayout totalQuantityLinearLayout;

    /**
     * First visible row seen by the last scroll callback. It starts at 0 and is compared with the
     * next value to tell the scroll direction.
     */
    private int mPreviousVisibleItem;

    /**
     * Running sum of the listed quantities; reset at the start of each setAdapter.
     */
    Double total = 0.0;

    private MilkCollectionAdapter milkCollectionAdapter;

    /**
     * The same list instance is handed to the adapter and indexed by item clicks, so rows and
     * positions stay in step.
     */
    List<MilkCollection> milkCollectionList = new ArrayList<>();

    @AfterViews
    public void init()
    {
        View view = customActionBar();
        TextView title = (TextView)view.findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.title_milk_collections));

        LinearLayout backpressLinearLayout=(LinearLayout)view.findViewById(R.id.backpressLinearLayout);
        backpressLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the action bar returns to the dashboard with the task cleared, instead
                // of popping back to whatever was below.
                CustomerDashboardActivity_.intent(getContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                setSlideAnimationOut();
            }
        });

        newMilkCollection.setColorNormal(getResources().getColor(R.color.primary_color));
        newMilkCollection.setColorPressed(getResources().getColor(R.color.primary_color));
        // The button starts hidden and is shown 300 ms after the views are bound; the show and
        // hide animations are set only after that first show call.
        newMilkCollection.hide(false);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                newMilkCollection.show(true);
                newMilkCollection.setShowAnimation(AnimationUtils.loadAnimation(MilkCollectionActivity.this, R.anim.show_from_bottom));
                newMilkCollection.setHideAnimation(AnimationUtils.loadAnimation(MilkCollectionActivity.this, R.anim.hide_to_bottom));
            }
        }, 300);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // A growing row index means scrolling down, so the button hides, and a shrinking
                // one shows it. An equal index, e.g. 3 then 3, leaves it as it is.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    newMilkCollection.hide(true);
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    newMilkCollection.show(true);
                }
                mPreviousVisibleItem = firstVisibleItem;

                // An empty list counts as top 0, so pull-to-refresh stays enabled when nothing is
                // shown.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only when the first row sits fully at the top. For
                // example, first row 0 with top -12 disables it, so pulling down scrolls the list
                // until the top is reached.
                mSwipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
    }

    public void setAdapter() {
        // Reset so repeated loads do not add onto the previous total.
        total = 0.0;
        milkCollectionAdapter = new MilkCollectionAdapter(MilkCollectionActivity.this, milkCollectionList);
        listView.setAdapter(milkCollectionAdapter);

        if(milkCollectionList.size()>0) {
            for (int i=0;i<milkCollectionList.size();i++) {
                // Sums each entry's quantity, e.g. 2.5 and 1.25 give 3.75, which is then formatted
                // with the litre unit.
                total = milkCollectionList.get(i).getTotalQuantity() + total;
            }

            totalQuantity.setText(Helper.setQuantityAndUnit(total, getResources().getString(R.string.ltr)));
        }
    }

    public void getMilkCollection(){
        MilkCollection milkCollection = new MilkCollection();
        milkCollection.getMilkCollectionList(null, null, null, true, new ResponseCallback<List<MilkCollection>>() {
            @Override
            public void onSuccess(List<MilkCollection> response) {

                // Cleared before refilling so a reload replaces old rows instead of appending.
                milkCollectionList.clear();
                for(MilkCollection obj : response)
                {
                    // An entry is kept only if its quantity formatted to two decimals is not
                    // "0.00", so e.g. 0.001 is dropped along with zero.
                    if(!(Helper.getTwoFixedDecimalsString(obj.getTotalQuantity()).equals("0.00")))
                    {
                        milkCollectionList.add(obj);
                    }
                }

                if(!milkCollectionList.isEmpty()) {
                    noMilkColletionFoundTV.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    totalQuantityLinearLayout.setVisibility(View.VISIBLE);
                    setAdapter();
                }
                else {
                    noMilkColletionFoundTV.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    totalQuantityLinearLayout.setVisibility(View.GONE);
                }

                // The spinner is stopped on both success and error.
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(String message) {
                mSwipeLayout.setRefreshing(false);
                showMessage(message);
            }
        });
    }

    @ItemClick
    protected void listViewItemClicked(int position){
        // position indexes the filtered list, since the adapter was built from it.
        MilkCollection selectedMilkCollection = milkCollectionList.get(position);
        PreferencesService.getInstance().saveShift(selectedMilkCollection.getShift());
        PreferencesService.getInstance().saveDate(selectedMilkCollection.getDate());
        // Request code 1 matches onResult, which reloads the list when the shift screen reports
        // RESULT_OK.
        startActivityForResult(ShiftSelectionActivity_.intent(getContext()).enable(false).get(), 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume also refreshes after returning from the new collection screen,
        // which is started without a result.
        getMilkCollection();
    }

    @Override
    public void handlePullToRefresh() {
        getMilkCollection();
    }

    @Click
    public void newMilkCollection(){
        DateShiftSelectionActivity_.intent(getContext()).start();
    }

    @OnActivityResult(1)
    public void onResult(int resultCode, Intent data)
    {
        if(resultCode == RESULT_OK) {
            getMilkCollection();
        }
    }
}
