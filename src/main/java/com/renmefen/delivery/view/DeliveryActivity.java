/*
 * Shows scheduled and delivered deliveries on two swipeable tabs and offers a date-range search
 * for the second tab. init builds the pager and tabs once the views are injected, and
 * onPageSelected and onPrepareOptionsMenu keep the filter menu item visible only away from the
 * first tab. Both lists are requested again on each resume, and again when a result for request
 * code 1 comes back with RESULT_OK. The filter item opens a bottom dialog whose two date pickers
 * share fromDateCalendar, toDateCalendar and the selected day, month and year fields with this
 * activity, so earlier picks carry over to later openings of the dialog.
 */
package com.renmefen.delivery.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.adapter.ViewPageAdapter;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.Delivery;
import com.renmefen.sdk.utils.Helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_delivery)
@OptionsMenu(R.menu.menu_search)
public class DeliveryActivity extends RootActivity implements ViewPager.OnPageChangeListener {

    /**
     * Status codes passed to Delivery.setStatus to ask for one list or the other;
     * DeliveryDetailActivity marks a delivery as done with the same value 2.
     */
    public static final Integer SCHEDULED = 1;
    private static final Integer DELIVERED = 2;

    @ViewById
    TabLayout tabs;
    @ViewById
    ViewPager viewpager;

    @OptionsMenuItem
    MenuItem filter;

    /**
     * Becomes true once a from date has been picked. From then on, the to-date picker starts at
     * the last picked from date and refuses anything earlier.
     */
    boolean fromDatePicked = false;

    /**
     * Holds the two tab fragments in the order added: index 0 is ScheduleFragment_ and index 1 is
     * DeliveredFragment_. getCurrentFragment and the search button rely on that order.
     */
    ViewPageAdapter adapter;
    /**
     * Copy of the last from date picked in the filter dialog, in DatePicker terms where months
     * count from 0; the to-date picker reads it only while fromDatePicked is true.
     */
    int selectedDay;
    int selectedMonth;
    int selectedYear;

    /**
     * Created in init and kept for the life of the activity, so each new filter dialog starts from
     * whatever dates the previous one left.
     */
    Calendar fromDateCalendar;
    Calendar toDateCalendar;

    @AfterViews
    public void init() {
        TextView title = (TextView) customActionBar().findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.title_delivery));
        setupViewPager();
        tabs.setupWithViewPager(viewpager);
        // Registered after setupWithViewPager so that page changes reach onPageSelected, which
        // toggles the filter item.
        viewpager.setOnPageChangeListener(this);
        fromDateCalendar = Calendar.getInstance();
        toDateCalendar = Calendar.getInstance();
    }

    private void setupViewPager() {
        adapter = new ViewPageAdapter(getSupportFragmentManager());
        // The order of addFrag sets the tab order; the filter logic treats position 0 as the
        // scheduled tab.
        adapter.addFrag(new ScheduleFragment_(), getString(R.string.scheduled));
        adapter.addFrag(new DeliveredFragment_(), getString(R.string.delivered));
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
    }

    public Fragment getCurrentFragment() {
        // Returns whatever fragment the adapter registered for the current page index; the search
        // button casts this result, so the delivered tab must be current when the filter is used.
        return adapter.getRegisteredFragment(viewpager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is the scheduled tab, which gets no filter; any other page shows it.
        if (position == 0) {
            filter.setVisible(false);
        } else {
            filter.setVisible(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void handlePullToRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are requested on every resume, including the first one after init.
        getScheduledDelivery();
        getDeliveredDelivery();
    }

    public void getScheduledDelivery() {
        Delivery delivery = new Delivery();
        delivery.setStatus(SCHEDULED);
        // Null from and to dates are passed, so no date range is given; an error message from the
        // request is shown to the user.
        delivery.getDeliveryList(null, null, new ResponseCallback<List<Delivery>>() {
            @Override
            public void onSuccess(List<Delivery> deliveryList) {

            }

            @Override
            public void onError(String s) {
                showMessage(s);
            }
        });
    }

    public void getDeliveredDelivery() {
        Delivery delivery = new Delivery();
        delivery.setStatus(DELIVERED);
        delivery.getDeliveryList(null, null, new ResponseCallback<List<Delivery>>() {
            @Override
            public void onSuccess(List<Delivery> deliveryList) {

            }

            @Override
            public void onError(String s) {
                showMessage(s);
            }
        });
    }

    /**
     * Request code 1: when the started screen reports RESULT_OK, as DeliveryDetailActivity does
     * after placing or cancelling a delivery, both lists are requested again.
     */
    @OnActivityResult(1)
    public void onResult(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            getScheduledDelivery();
            getDeliveredDelivery();
        }
    }

    /**
     * Each time the menu is prepared, the filter is shown only if a tab other than the first is
     * current; onPageSelected keeps it so as the tabs change.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        filter.setVisible(viewpager.getCurrentItem() != 0);
        return true;
    }

    @OptionsItem
    public void filter() {
        getDialog();
    }

    public void getDialog() {
        // A new dialog is built on each tap of the filter item. Because it is not cancelable, back
        // presses do not close it; only its search or cancel button does.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.delivery_search_layout, null, false));
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final TextView fromDateTV = (TextView) dialog.findViewById(R.id.fromDateTV);
        final TextView toDateTV = (TextView) dialog.findViewById(R.id.toDateTV);
        Button searchBT = (Button) dialog.findViewById(R.id.searchBT);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        // Moves the shared from calendar to day 1 of the month it already holds, and shows that
        // date as the starting from date. For example, a calendar left on day 15 of a month shows
        // day 01 of that same month; the month and year of an earlier pick are kept.
        fromDateCalendar.set(Calendar.DATE, fromDateCalendar.getActualMinimum(Calendar.DATE));
        Date firstDateOfMonth = fromDateCalendar.getTime();
        fromDateTV.setText(format.format(firstDateOfMonth));

        // Stores the pick in fromDateCalendar, copies it into the selected fields for the to-date
        // picker and clears any error shown on the from field.
        final DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                fromDateCalendar.set(Calendar.YEAR, year);
                fromDateCalendar.set(Calendar.MONTH, monthOfYear);
                fromDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                selectedYear = year;
                selectedMonth = monthOfYear;
                selectedDay = dayOfMonth;
                fromDatePicked = true;
                String myFormat = "dd-MMM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                fromDateTV.setText(sdf.format(fromDateCalendar.getTime()));
                fromDateTV.setError(null);
            }

        };

        fromDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(DeliveryActivity.this, fromDate, fromDateCalendar.get(Calendar.YEAR),
                        fromDateCalendar.get(Calendar.MONTH), fromDateCalendar.get(Calendar.DAY_OF_MONTH));
                // Dates after the current moment cannot be picked as the from date.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        SimpleDateFormat toDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        // The to label starts as today each time the dialog opens, whatever toDateCalendar holds.
        toDateTV.setText(toDateFormat.format(new Date()));

        final DatePickerDialog.OnDateSetListener toDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                toDateCalendar.set(Calendar.YEAR, year);
                toDateCalendar.set(Calendar.MONTH, monthOfYear);
                toDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MMM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                toDateTV.setText(sdf.format(toDateCalendar.getTime()));
                toDateTV.setError(null);
            }

        };

        toDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromDatePicked) {
                    // once a from date was picked, the to date cannot be earlier than it
                    toDateCalendar.set(Calendar.YEAR, selectedYear);
                    toDateCalendar.set(Calendar.MONTH, selectedMonth);
                    toDateCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                    // toDateCalendar now holds the picked from date, so the picker opens on that
                    // day, and setMinDate below blocks any earlier day; the upper bound is the
                    // current moment.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(DeliveryActivity.this, toDate, toDateCalendar.get(Calendar.YEAR),
                            toDateCalendar.get(Calendar.MONTH), toDateCalendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.getDatePicker().setMinDate(toDateCalendar.getTimeInMillis());
                    datePickerDialog.show();
                } else {
                    // With no from pick yet, the picker opens on toDateCalendar as it was last
                    // set, bounded only above by the current moment.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(DeliveryActivity.this, toDate, toDateCalendar.get(Calendar.YEAR),
                            toDateCalendar.get(Calendar.MONTH), toDateCalendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.show();
                }
            }
        });

        searchBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, then asks the delivered tab for the range read back from the
                // two labels. Helper.getDate parses their dd-MMM-yyyy text, and the cast to
                // DeliveredFragment_ matches page 1 because the filter item is hidden on page 0.
                dialog.dismiss();
                ((DeliveredFragment_) getCurrentFragment()).getDelivery(Helper.getDate(fromDateTV.getText().toString(), true),
                        Helper.getDate(toDateTV.getText().toString(), true));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


}
