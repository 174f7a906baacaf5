/*
 * Lists milk collection entries for the date and shift held in PreferencesService and reloads them
 * on resume, on pull-to-refresh and when cattle selection returns RESULT_OK. If the enable extra
 * is true, the screen opens cattle selection as soon as its views are set up; the floating
 * continue button opens it too, and both use request code 1. The back control in the action bar
 * starts the milk collection screen and then removes the stored date and shift. The continue
 * button hides while the list scrolls down and shows when it scrolls up.
 */
package com.renmefen.delivery.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.adapter.MilkCollectionEntryItemsAdapter;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.delivery.common.FloatingActionButton;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.MilkCollectionEntry;
import com.renmefen.sdk.service.PreferencesService;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_shift_selection)
public class ShiftSelectionActivity extends RootActivity {

    @ViewById
    ListView listView;

    @ViewById
    TextView noMilkCollectionEntryFoundTV;

    @ViewById
    FloatingActionButton continueTV;

    /**
     * When true, init starts cattle selection straight away, and it does so again each time the
     * views are set up.
     */
    @Extra
    boolean enable;

    /**
     * Index of the first visible row seen on the previous scroll event; it starts at 0.
     */
    private int mPreviousVisibleItem;

    private MilkCollectionEntryItemsAdapter milkCollectionEntryItemsAdapter;
    /**
     * Replaced by the response list on each successful load; the adapter is built from whatever
     * this holds at the time.
     */
    List<MilkCollectionEntry> milkCollectionEntryItemsList = new ArrayList<>();


    @AfterViews
    public void init() {

        View view = customActionBar();

        TextView textView = (TextView) view.findViewById(R.id.title_text);

        textView.setText(getResources().getString(R.string.title_milk_Entries));

        if (enable) {
            startActivityForResult(CattleSelectionActivity_.intent(getContext()).get(), 1);
        }

        view.findViewById(R.id.backpressLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new screen is started before the date and shift are removed, and this
                // activity is not finished, so it stays on the back stack.
                MilkCollectionActivity_.intent(getContext()).start();
                PreferencesService.getInstance().removeDate();
                PreferencesService.getInstance().removeShift();
            }
        });


        continueTV.setColorNormal(getResources().getColor(R.color.primary_color));
        continueTV.setColorPressed(getResources().getColor(R.color.primary_color));
        continueTV.hide(false);
        // The button starts hidden and shows after 300 ms; its animations are attached only then,
        // so the first hide and show run without them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                continueTV.show(true);
                continueTV.setShowAnimation(AnimationUtils.loadAnimation(ShiftSelectionActivity.this, R.anim.show_from_bottom));
                continueTV.setHideAnimation(AnimationUtils.loadAnimation(ShiftSelectionActivity.this, R.anim.hide_to_bottom));
            }
        }, 300);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Example: a first visible row going from 2 to 4 hides the button, from 4 back to
                // 1 shows it, and an equal index leaves it as it is.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    // Scroll down
                    continueTV.hide(true);
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    // Scroll up
                    continueTV.show(true);
                }
                mPreviousVisibleItem = firstVisibleItem;
            }
        });

    }

    /**
     * Every reload trigger goes through this wrapper, which only delegates to getMilkCollection.
     */
    public void getMilkCollectionEntry() {

        getMilkCollection();

    }

    public void getMilkCollection() {

        MilkCollectionEntry milkCollectionItem = new MilkCollectionEntry();
        // The query uses the date and shift stored in preferences, which the back control removes.
        milkCollectionItem.setDate(PreferencesService.getInstance().getDate());
        milkCollectionItem.setShift(PreferencesService.getInstance().getShift());
        milkCollectionItem.getMilkEntryList(new ResponseCallback<List<MilkCollectionEntry>>() {
            @Override
            public void onSuccess(List<MilkCollectionEntry> response) {

                // The old list object is emptied before the field is pointed at the response list.
                milkCollectionEntryItemsList.clear();

                milkCollectionEntryItemsList = response;

                // On an empty result the previous adapter stays on the list view, but the view is
                // hidden.
                if (!milkCollectionEntryItemsList.isEmpty()) {
                    noMilkCollectionEntryFoundTV.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    setAdapter();
                } else {
                    noMilkCollectionEntryFoundTV.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(String message) {
                mSwipeLayout.setRefreshing(false);
                showMessage(message);
            }
        });
    }

    public void setAdapter() {

        // A new adapter is built on each successful load, over the list that was just received.
        milkCollectionEntryItemsAdapter = new MilkCollectionEntryItemsAdapter(this, milkCollectionEntryItemsList);
        listView.setAdapter(milkCollectionEntryItemsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        getMilkCollectionEntry();
    }

    @Override
    public void handlePullToRefresh() {

        getMilkCollectionEntry();

    }

    @Click
    public void continueTV() {

        // Request code 1 matches onResult, so the list reloads when cattle selection returns
        // RESULT_OK.
        startActivityForResult(CattleSelectionActivity_.intent(getContext()).get(), 1);

    }

    @OnActivityResult(1)
    public void onResult(int result, Intent intent) {
        // Other results do nothing here, although onResume still reloads the list.
        if (result == RESULT_OK) {
            getMilkCollectionEntry();
        }
    }
}
