/*
 * Shows the animals still to be milked in the stored date and shift, and records a milk quantity
 * for the one the user picks. Each resume or pull to refresh fetches the milking animals, then in
 * a nested request fetches the milk entries already saved for that date and shift. setAdapter
 * removes animals that already have an entry, puts the logged-in user's animals ahead of the rest
 * and binds the result, filteredCattleList, to the grid, so the click handler can index it by
 * position. Picking an animal opens a quantity dialog whose OK button or done key posts one entry
 * and closes the screen on success.
 */
package com.renmefen.delivery.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmefen.delivery.R;
import com.renmefen.delivery.adapter.CattleSelectionAdapter;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.DairyAnimal;
import com.renmefen.sdk.object.MilkCollectionEntry;
import com.renmefen.sdk.service.PreferencesService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * Activity screen for displaying list of cattle
 */
@EActivity(R.layout.activity_cattle_selection)
public class CattleSelectionActivity extends RootActivity {

    /**
     * Status passed to getCattles to select which animals are listed.
     */
    private static final Integer MILKING_STATUS = 1;

    @ViewById GridView gridView;
    @ViewById TextView noCattleFoundTV;
    /**
     * Points at the field in the most recently opened dialog; the validators and addMilkEntry read
     * it, so they only work after gridView(int) has run.
     */
    EditText quantityET;
    /**
     * Entries already saved for the stored date and shift; replaced on each successful fetch and
     * read only by setAdapter.
     */
    List<MilkCollectionEntry> milkCollectionEntryList = new ArrayList<>();
    /**
     * Animals from the last successful getCattles response.
     */
    List<DairyAnimal> dairyAnimalList = new ArrayList<>();
    CattleSelectionAdapter cattleSelectionAdapter;
    /**
     * Working copy of dairyAnimalList from which animals with saved entries are removed, so the
     * server list itself is left as received.
     */
    List<DairyAnimal> animalList = new ArrayList<>();
    /**
     * Entries sent to the server; cleared before each save, so a retry after a failed save sends
     * only the new entry.
     */
    List<MilkCollectionEntry> newEntryList = new ArrayList<>();
    /**
     * True while a save is on its way, so a second OK or done key sends nothing.
     */
    boolean saving;

    /**
     * Datalists for sorting of milking man cattles
     */
    List<DairyAnimal> milkingManCattleList = new ArrayList<>();
    /**
     * Animals whose user id differs from the stored one, or is null.
     */
    List<DairyAnimal> nonMilkingManCattleList = new ArrayList<>();
    /**
     * The two lists above joined in order; the adapter shows it and gridView(int) indexes it, so
     * its order is the grid's order.
     */
    List<DairyAnimal> filteredCattleList = new ArrayList<>();

    @AfterViews
    public void init() {
        TextView title = (TextView)customActionBar().findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.title_cattle_selection));
    }

    public void getAnimalList() {

        DairyAnimal dairyAnimal = new DairyAnimal();
        // The entry list is fetched only after the animals arrive, so setAdapter sees this
        // response's animals together with fresh entries.
        dairyAnimal.getCattles(MILKING_STATUS, new ResponseCallback<List<DairyAnimal>>() {
            @Override
            public void onSuccess(List<DairyAnimal> response) {
                dairyAnimalList.clear();
                dairyAnimalList = response;

                MilkCollectionEntry milkCollectionEntry = new MilkCollectionEntry();
                milkCollectionEntry.setDate(PreferencesService.getInstance().getDate());
                milkCollectionEntry.setShift(PreferencesService.getInstance().getShift());
                milkCollectionEntry.getMilkEntryList(new ResponseCallback<List<MilkCollectionEntry>>() {
                    @Override
                    public void onSuccess(List<MilkCollectionEntry> response) {
                        milkCollectionEntryList.clear();
                        milkCollectionEntryList = response;
                        mSwipeLayout.setRefreshing(false);
                        // setAdapter is reached only when both requests succeed; a failure in
                        // either leaves the previous grid as it was.
                        setAdapter();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        mSwipeLayout.setRefreshing(false);
                        showMessage(errorMessage);
                    }
                });
                // Stops the spinner as soon as the second request has been started, before its
                // reply arrives.
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(String errorMessage) {
                mSwipeLayout.setRefreshing(false);
                showMessage(errorMessage);
            }
        });

    }

    public void setAdapter() {

        // All four working lists are cleared first, so repeated refreshes rebuild them instead of
        // appending.
        animalList.clear();
        milkingManCattleList.clear();
        nonMilkingManCattleList.clear();
        filteredCattleList.clear();

        if (!dairyAnimalList.isEmpty()) {
            animalList.addAll(dairyAnimalList);

            if (!milkCollectionEntryList.isEmpty()) {
                // For each saved entry, every animal whose getAnimalId equals that entry's
                // getAnimalName is removed through the iterator, which allows removal during the
                // walk. Example: with animals 11, 12 and 13 and one entry naming 12, the grid
                // keeps 11 and 13.
                for (int i = 0; i < milkCollectionEntryList.size(); i++) {
                    Iterator<DairyAnimal> itr = animalList.iterator();
                    while (itr.hasNext()) {
                        DairyAnimal dairyAnimal = itr.next();
                        if (dairyAnimal.getAnimalId().equals(milkCollectionEntryList.get(i).getAnimalName())) {
                            itr.remove();
                        }
                    }
                }
            }

            // If every animal already has an entry, the no-cattle text is shown instead of an
            // empty grid.
            if (!animalList.isEmpty()) {
                gridView.setVisibility(View.VISIBLE);
                noCattleFoundTV.setVisibility(View.GONE);

                for (int i = 0; i < animalList.size(); i++) {
                    // Example: with stored user id 7 and animals A with user 7, B with user 3 and
                    // C with none, the grid order becomes A, B, C.
                    if (animalList.get(i).getUserId() != null) {
                        if (animalList.get(i).getUserId().equals(PreferencesService.getInstance().retrieveUserId()))
                            milkingManCattleList.add(animalList.get(i));
                        else
                            nonMilkingManCattleList.add(animalList.get(i));
                    } else
                        nonMilkingManCattleList.add(animalList.get(i));
                }

                filteredCattleList.addAll(milkingManCattleList);
                filteredCattleList.addAll(nonMilkingManCattleList);

                // A new adapter is built on each refresh around filteredCattleList, which is
                // cleared and refilled in place rather than replaced.
                cattleSelectionAdapter = new CattleSelectionAdapter(CattleSelectionActivity.this, filteredCattleList);
                gridView.setAdapter(cattleSelectionAdapter);
            }
            else {
                gridView.setVisibility(View.GONE);
                noCattleFoundTV.setVisibility(View.VISIBLE);
            }
        }
        else {
            gridView.setVisibility(View.GONE);
            noCattleFoundTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles onclick events for grid items
     */
    @ItemClick
    public void gridView(final int position) {

        // The animal is captured now so the dialog acts on it even if a refresh reorders
        // filteredCattleList while the dialog is open.
        final DairyAnimal dairyAnimal = filteredCattleList.get(position);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.milk_quantity_entry_dialog, null, false);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        quantityET = (EditText) dialog.findViewById(R.id.quantityET);

        InputFilter filter = new InputFilter() {

            final int maxDigitsBeforeDecimalPoint = 5;
            final int maxDigitsAfterDecimalPoint = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Candidate text after the edit: the current text with the replaced range swapped
                // for the inserted slice.
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source
                        .subSequence(start, end).toString());
                // Same pattern as on the delivery screen: up to 5 whole digits, then an optional
                // point and at most 2 decimals; 99999.99 passes, 100000 and 1.234 do not.
                if (!builder.toString().matches(
                        "(([0-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) + "})?)?(\\.[0-9]{0," + maxDigitsAfterDecimalPoint + "})?"

                )) {
                    // An empty source means a deletion, so a rejected deletion is undone by giving
                    // back the removed characters; a rejected insertion becomes empty.
                    if (source.length() == 0)
                        return dest.subSequence(dstart, dend);
                    return "";
                }
                return null;
            }

        };

        quantityET.setFilters(new InputFilter[]{filter});
        quantityET.setImeActionLabel("OK", EditorInfo.IME_ACTION_DONE);
        quantityET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done or Enter both save; the listener returns true in every case, so no action
                // falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    addMilkEntry(dairyAnimal, dialog);

                }
                return true;
            }
        });

        dialog.findViewById(R.id.ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addMilkEntry(dairyAnimal, dialog);
                    }
                });

        dialog.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    @Override
    public void handlePullToRefresh() {
        getAnimalList();
    }

    /**
     * Validates quantity
     */
    public Boolean validateQuantity() {
        // The single & runs both checks so each failure sets its own error; the boxed Boolean is
        // unboxed by the if in addMilkEntry.
        return validateEmpty() & validateQuantityFormat();
    }

    /**
     * Validates if quantity is empty
     */
    public boolean validateEmpty() {
        if (!com.renmefen.sdk.utils.Validation.validateNonEmpty(quantityET.getText().toString())) {
            return setError(quantityET, getString(R.string.quantity_is_reqd));
        }
        return true;
    }

    /**
     * Validates quantity format
     */
    public boolean validateQuantityFormat() {
        // The shared price format check is reused for quantities.
        if (!com.renmefen.sdk.utils.Validation.validatePrice(quantityET.getText().toString())) {
            return setError(quantityET, getString(R.string.invalid_quantity));
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on resume rebuilds the grid from both server lists each time the screen
        // returns to the front.
        getAnimalList();
    }

    /**
     * Puts the entry alone in newEntryList and posts it, unless a save is already on its way; the
     * date and shift come from preferences, not the clock.
     */
    public void addMilkEntry(final DairyAnimal dairyAnimal, final Dialog dialog) {
        // Nothing is validated or sent while an earlier save is still pending.
        if (!saving && validateQuantity()) {
            saving = true;
            MilkCollectionEntry milkCollectionEntry = new MilkCollectionEntry();
            milkCollectionEntry.setUserId(PreferencesService.getInstance().retrieveUserId());
            // Shift and date come from the same stored values used to fetch existing entries, so
            // the new entry falls in the period the grid is filtered on.
            milkCollectionEntry.setShift(PreferencesService.getInstance().getShift());
            milkCollectionEntry.setDate(PreferencesService.getInstance().getDate());
            milkCollectionEntry.setQuantity(Double.valueOf(quantityET.getText().toString()));
            milkCollectionEntry.setAnimalId(dairyAnimal.getId());
            milkCollectionEntry.setDairyId(PreferencesService.getInstance().retrieveDairyId());
            // Clearing before adding keeps the list at exactly one entry, even after a failed
            // attempt left an older entry in it.
            newEntryList.clear();
            newEntryList.add(milkCollectionEntry);

            final MilkCollectionEntry milkEntry = new MilkCollectionEntry();
            milkEntry.addEntry(newEntryList, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dialog.dismiss();
                    // The confirmation toast is shown before the screen finishes with RESULT_OK.
                    Toast.makeText(CattleSelectionActivity.this, getResources().getString(R.string.entry_added_successfully), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                    setSlideAnimationIn();
                }

                @Override
                public void onError(String errorMessage) {
                    // The flag is cleared so the same dialog can be submitted again after the
                    // error is shown.
                    saving = false;
                    showMessage(errorMessage);
                }
            });

        }

    }

}
