/*
 * Lets the user pick a date and a shift before going on. The date starts as today and can be
 * changed through a date picker capped at the current time. updateLabel writes the date into
 * dateTV, and continueItem reads it back from that text. The continue menu item requires a shift
 * other than the first prompt entry. It then saves the parsed date and the spinner position to
 * preferences and opens ShiftSelectionActivity. An OK result for request code 1 closes this screen
 * with OK too.
 */
package com.renmefen.delivery.view;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renmefen.delivery.R;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.sdk.service.PreferencesService;
import com.renmefen.sdk.utils.Helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_date_shift_selection)
@OptionsMenu(R.menu.menu_continue)
public class DateShiftSelectionActivity extends RootActivity {

    @ViewById
    TextView dateTV;
    @ViewById
    Spinner spinnerShift;
    /**
     * Holds the chosen date: the picker opens on it and onDateSet writes the picked day back into
     * it.
     */
    Calendar myCalendar;
    String[] shift;

    @AfterViews
    public void init() {

        TextView title = (TextView) customActionBar().findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.title_select_date));

        myCalendar = Calendar.getInstance();
        updateLabel();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, as is Calendar.MONTH, so monthOfYear is stored
                // unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        dateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(DateShiftSelectionActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Capping the picker at the current time keeps future dates from being chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        // Index 0 is the prompt entry, so spinner position 1 is morning and 2 is evening.
        shift = new String[]{getString(R.string.select_shift),getString(R.string.morning), getString(R.string.evening)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_role, shift);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerShift.setAdapter(adapter);

    }

    private void updateLabel() {
        String myFormat = "dd-MMM-yyyy";
        // Locale.US keeps the month abbreviation in the label independent of the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateTV.setText(sdf.format(myCalendar.getTime()));
        dateTV.setError(null);
    }

    @OptionsItem
    public void continueItem() {
        if (validate()) {
            // The date is parsed back from the label text, not taken from myCalendar, so the label
            // must always reflect the calendar through updateLabel.
            PreferencesService.getInstance().saveDate(Helper.getDate(dateTV.getText().toString(),true));
            // The raw spinner position is saved, 1 or 2, because validateShift has already
            // rejected 0.
            PreferencesService.getInstance().saveShift(spinnerShift.getSelectedItemPosition());
            ShiftSelectionActivity_.intent(getContext()).enable(true).start();
        }
    }

    @Override
    public void handlePullToRefresh() {

    }

    public Boolean validate() {
        return validateShift();
    }

    public Boolean validateShift(){
        hideKeyboard(spinnerShift);
        // Position 0 is the prompt, so only a real shift passes; otherwise a toast is shown and
        // continuing is blocked.
        if (spinnerShift.getSelectedItemPosition()>0) {
            return true;
        } else {
            Toast.makeText(getContext(), R.string.shift_cannot_be_empty, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @OnActivityResult(1)
    public void onResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
