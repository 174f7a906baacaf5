/*
 * Tests the milk collection screens against the test server that the base class starts. Data is
 * seeded through SDK calls, screens are built or opened from their started intents with
 * Robolectric, and lists and grids are read back as text rows. The chosen date and shift pass
 * between screens through PreferencesService; the list click and the date and shift screen write
 * them, and some tests set them directly. Two tests point the renmefen.endpoint property at a path
 * the server has no route for, so that a call fails, then check what the screen does.
 */
package com.renmefen.delivery;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renmefen.delivery.view.CattleSelectionActivity_;
import com.renmefen.delivery.view.DateShiftSelectionActivity_;
import com.renmefen.delivery.view.MilkCollectionActivity_;
import com.renmefen.delivery.view.ShiftSelectionActivity_;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.MilkCollectionEntry;
import com.renmefen.sdk.service.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The milk collections with their totals, a collection's entries, and a new entry
 * from the date and shift through the cattle grid. The seed has entries two days ago and yesterday,
 * morning and evening, for cattle C-101 and C-102 (Mohan's) and B-201 (Sunil's).
 */
@RunWith(RobolectricTestRunner.class)
public class MilkScreensTest extends StandInTest {

    /**
     * Locale.US fixes the month abbreviation whatever the default locale is, so the expected
     * labels match the rows.
     */
    private static final DateTimeFormatter LABEL = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);

    /**
     * Waits for the list to become visible, then advances the main looper 300 ms more so posted
     * work has run before rows are read.
     */
    private static MilkCollectionActivity_ openCollections() {
        final MilkCollectionActivity_ collections = Robolectric.buildActivity(MilkCollectionActivity_.class).setup().get();
        await(() -> collections.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return collections;
    }

    /** The texts of each row of a list or grid, joined by spaces. */
    private static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // A null convertView makes the adapter build a new row for each position, so every row
            // is read, not only the ones on screen.
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    /**
     * Unlike the base class's collect, this keeps hidden views and empty texts, so an empty text
     * view adds an extra space to the joined row.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * label(0) is today and label(1) yesterday by the system clock, so the seeded entries, dated
     * relative to today, line up with these labels.
     */
    private static String label(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).format(LABEL);
    }

    /**
     * Posts one entry for today, shift 1, through the SDK and waits for the answer; an error
     * answer fails the test.
     */
    private static void addEntry(int cattleId, double quantity) {
        MilkCollectionEntry entry = new MilkCollectionEntry();
        entry.setDate(LocalDate.now().toString());
        entry.setShift(1);
        entry.setAnimalId(cattleId);
        entry.setQuantity(quantity);
        // A one-element array lets the anonymous callback set the flag, since it can capture only
        // effectively final locals.
        final boolean[] added = new boolean[1];
        new MilkCollectionEntry().addEntry(Collections.singletonList(entry), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String message) {
                added[0] = true;
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        await(() -> added[0]);
    }

    @Test
    public void collectionsShowNonZeroTotalsAndOpenThatDateAndShift() {
        login("mohan@example.com", "mohan123");
        // The mistake: today's morning collection was entered as 0 litres, so it is left out.
        addEntry(1, 0.0);
        MilkCollectionActivity_ collections = openCollections();
        AdapterView<?> list = (AdapterView<?>) collections.findViewById(R.id.listView);
        // Rows run newest date first and Evening before Morning, and today's 0-litre entry gets no
        // row. The total adds the four: 11.0 + 15.0 + 11.5 + 22.0 = 59.5.
        assertEquals("[" + label(1) + " Evening 11.0 Ltr, " + label(1) + " Morning 15.0 Ltr, "
                + label(2) + " Evening 11.5 Ltr, " + label(2) + " Morning 22.0 Ltr]", rows(list).toString());
        assertEquals("59.5 Ltr", ((TextView) collections.findViewById(R.id.totalQuantity)).getText().toString());

        // Position 1 is yesterday's Morning row; the click stores that date and shift 1 and starts
        // the entries screen for a result.
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(collections).getNextStartedActivityForResult().intent;
        assertEquals(ShiftSelectionActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(LocalDate.now().minusDays(1).toString(), PreferencesService.getInstance().getDate());
        assertEquals(Integer.valueOf(1), PreferencesService.getInstance().getShift());
        final ShiftSelectionActivity_ entries = open(intent);
        final AdapterView<?> entryList = (AdapterView<?>) entries.findViewById(R.id.listView);
        // Entries load asynchronously, so the wait also needs both of yesterday's morning rows.
        await(() -> entryList.getVisibility() == View.VISIBLE && entryList.getCount() == 2);
        // Each row shows cattle code, name and litres to two places; 8.00 + 7.00 gives the 15.0
        // shown for the clicked row.
        assertEquals("[C-101 Mohan Lal 8.00, B-201 Sunil Verma 7.00]", rows(entryList).toString());
        // With entries present, this screen starts nothing for a result, unlike the new-entry test
        // below.
        assertNull(shadowOf(entries).getNextStartedActivityForResult());
    }

    /**
     * An error answer to the collections list reached no one, so nothing was shown and a
     * pull to refresh spun on.
     */
    @Test
    public void collectionsErrorIsShownAndTheSpinnerStops() {
        login("mohan@example.com", "mohan123");
        MilkCollectionActivity_ collections = openCollections();
        // This is set after the first load has succeeded, so only the refresh goes to the unrouted
        // path.
        System.setProperty("renmefen.endpoint", "http://127.0.0.1:" + server.getPort() + "/moved");
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) collections.findViewById(R.id.mSwipeLayout);
        pullDown(swipe);
        await(() -> "No route for GET /moved/milkentry/v1".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
        // The four rows from the first load remain after the failed refresh.
        assertEquals(4, ((AdapterView<?>) collections.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void newEntryNeedsAShiftAndIsAddedForTheChosenDate() {
        login("sunil@example.com", "sunil123");
        MilkCollectionActivity_ collections = openCollections();
        collections.findViewById(R.id.newMilkCollection).performClick();
        DateShiftSelectionActivity_ dateShift = open(next(collections));
        assertEquals(label(0), ((TextView) dateShift.findViewById(R.id.dateTV)).getText().toString());

        // The mistake: continue without a shift.
        shadowOf(dateShift).clickMenuItem(R.id.continueItem);
        assertEquals("Please select a shift", ShadowToast.getTextOfLatestToast());
        // Without a shift, the toast appears and no screen is started.
        assertNull(next(dateShift));

        dateShift.findViewById(R.id.dateTV).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().minusDays(3);
        // DatePicker months count from 0 and LocalDate's from 1, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the picker's date callback so the label shows the picked day.
        ShadowLooper.idleMainLooper();
        assertEquals(label(3), ((TextView) dateShift.findViewById(R.id.dateTV)).getText().toString());
        ((Spinner) dateShift.findViewById(R.id.spinnerShift)).setSelection(1);
        shadowOf(dateShift).clickMenuItem(R.id.continueItem);
        // The date is stored in ISO form, as LocalDate.toString gives it, and spinner position 1
        // is stored as shift 1.
        assertEquals(day.toString(), PreferencesService.getInstance().getDate());
        assertEquals(Integer.valueOf(1), PreferencesService.getInstance().getShift());

        final ShiftSelectionActivity_ entries = open(next(dateShift));
        final AdapterView<?> entryList = (AdapterView<?>) entries.findViewById(R.id.listView);
        // The entries screen starts the cattle selection for a result on its own, with no click.
        ShadowActivity.IntentForResult cattleIntent = shadowOf(entries).getNextStartedActivityForResult();
        assertEquals(CattleSelectionActivity_.class.getName(), cattleIntent.intent.getComponent().getClassName());
        final CattleSelectionActivity_ cattle = open(cattleIntent.intent);
        final AdapterView<?> grid = (AdapterView<?>) cattle.findViewById(R.id.gridView);
        await(() -> grid.getVisibility() == View.VISIBLE && grid.getCount() == 3);
        // Sunil's own B-201 comes first.
        assertEquals("[B-201, C-101, C-102]", rows(grid).toString());

        // Position 2 is C-102 in the order just checked; the click opens the quantity dialog.
        grid.performItemClick(null, 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.quantityET)).setText("12.5");
        dialog.findViewById(R.id.ok).performClick();
        await(cattle::isFinishing);
        assertEquals("Entry added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(cattle).getResultCode());

        // Robolectric does not pass results between separately built screens, so the cattle
        // screen's RESULT_OK is delivered by hand; the list then reloads with the new entry.
        shadowOf(entries).receiveResult(cattleIntent.intent, Activity.RESULT_OK, null);
        await(() -> entryList.getVisibility() == View.VISIBLE && entryList.getCount() == 1);
        // The 12.5 that was typed is shown as 12.50.
        assertEquals("[C-102 Sunil Verma 12.50]", rows(entryList).toString());
    }

    /**
     * A save that failed, then OK and the done key before the server answers: the cattle's milk is
     * recorded once.
     */
    @Test
    public void retriedAndRepeatedSaveRecordsTheEntryOnce() {
        login("sunil@example.com", "sunil123");
        // Sets the date and shift the cattle screen works with, in place of the date and shift
        // screen.
        PreferencesService.getInstance().saveDate(LocalDate.now().toString());
        PreferencesService.getInstance().saveShift(1);
        final CattleSelectionActivity_ cattle = Robolectric.buildActivity(CattleSelectionActivity_.class).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) cattle.findViewById(R.id.gridView);
        // The adapter is set once the cattle have loaded.
        await(() -> grid.getAdapter() != null);
        grid.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText quantity = (EditText) dialog.findViewById(R.id.quantityET);
        quantity.setText("7");

        String endpoint = System.getProperty("renmefen.endpoint");
        // Appending /moved sends the first save to an unrouted path so that it fails; the original
        // endpoint is kept so it can be restored.
        System.setProperty("renmefen.endpoint", endpoint + "/moved");
        dialog.findViewById(R.id.ok).performClick();
        await(() -> "No route for POST /moved/milkentry".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("renmefen.endpoint", endpoint);
        // With the endpoint restored, OK and the done key both fire before the main looper runs
        // again, so both happen before any answer arrives.
        dialog.findViewById(R.id.ok).performClick();
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(cattle::isFinishing);

        // Reads back today's shift-1 entries through the SDK; the callback fills the list.
        final List<List<MilkCollectionEntry>> lists = new ArrayList<>();
        MilkCollectionEntry today = new MilkCollectionEntry();
        today.setDate(LocalDate.now().toString());
        today.setShift(1);
        today.getMilkEntryList(new ResponseCallback<List<MilkCollectionEntry>>() {
            @Override
            public void onSuccess(List<MilkCollectionEntry> entries) {
                lists.add(entries);
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        await(() -> !lists.isEmpty());
        // Exactly one entry is stored, despite the failed save, the retry and the done key.
        assertEquals(1, lists.get(0).size());
    }

    @Test
    public void cattleGridLeavesOutCattleAlreadyEnteredForThatDateAndShift() {
        login("mohan@example.com", "mohan123");
        PreferencesService.getInstance().saveDate(LocalDate.now().minusDays(1).toString());
        PreferencesService.getInstance().saveShift(1);
        final CattleSelectionActivity_ cattle = Robolectric.buildActivity(CattleSelectionActivity_.class).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) cattle.findViewById(R.id.gridView);
        await(() -> grid.getAdapter() != null);
        // Yesterday's morning already has C-101 and B-201, as the first test showed, so only C-102
        // is left.
        assertEquals("[C-102]", rows(grid).toString());
    }
}
