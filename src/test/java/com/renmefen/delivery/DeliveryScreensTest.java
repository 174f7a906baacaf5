/*
 * Robolectric tests that drive the delivery screens against the local server that the inherited
 * `login` and `server` reach, asserting both on the views and, through `serverList`, on what the
 * server recorded. `openDeliveries` logs in and builds the deliveries screen, keeping its
 * controller in a field that `returnOk` and the recreate test reuse, so tests that call `returnOk`
 * must open the screen that way. Tabs are always read through `page`, which switches the pager,
 * idles the looper and then asks the activity for its current fragment. Expected row dates come
 * from `day` and filter labels from `LABEL`, both relative to today, so the seeded deliveries must
 * be dated relative to the run day too.
 */
package com.renmefen.delivery;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmefen.delivery.adapter.CustomerListAdapter;
import com.renmefen.delivery.adapter.DeliveryAdapter;
import com.renmefen.delivery.adapter.ProductAdapter;
import com.renmefen.delivery.view.AddDeliveryActivity_;
import com.renmefen.delivery.view.CustomerListActivity_;
import com.renmefen.delivery.view.DeliveredFragment_;
import com.renmefen.delivery.view.DeliveryActivity_;
import com.renmefen.delivery.view.DeliveryDetailActivity_;
import com.renmefen.delivery.view.ScheduleFragment;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.Delivery;
import com.renmefen.sdk.object.Product;
import com.renmefen.sdk.object.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The deliveries screen with its two tabs, filter and pull to refresh; a new delivery
 * from the + button through the customer list and the product grid; the delivery detail, placed or
 * cancelled. Ravi (delivery boy) has three scheduled deliveries (Anita and Bharat today, Chitra
 * tomorrow) and one delivered yesterday (Anita).
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryScreensTest extends StandInTest {

    /**
     * Fixed to `Locale.US` so the expected filter labels stay English even while a test swaps the
     * default locale. The fifth of March formats as "05-Mar-" followed by the four-digit year.
     */
    private static final DateTimeFormatter LABEL = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);

    /**
     * Set only by `openDeliveries`; in tests that skip it the field stays null, so `returnOk`
     * cannot be used there.
     */
    private ActivityController<DeliveryActivity_> controller;

    /**
     * Login comes before the activity is built so the lists the screen requests at setup belong to
     * that user. After the three scheduled rows arrive, the main looper is idled a further 300 ms,
     * the delay after which the + button comes up.
     */
    private DeliveryActivity_ openDeliveries() {
        login("ravi@example.com", "ravi123");
        controller = Robolectric.buildActivity(DeliveryActivity_.class).setup();
        final DeliveryActivity_ deliveries = controller.get();
        // Each poll goes through `page`, so the pager is switched back to the scheduled tab every
        // time the condition is checked.
        await(() -> list(deliveries, 0).getCount() == 3);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return deliveries;
    }

    /** The shown page of a tab. */
    private static View page(DeliveryActivity_ deliveries, int tab) {
        ((ViewPager) deliveries.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Without idling, the pager's change of page has not been processed and
        // `getCurrentFragment` could still return the previous tab's fragment.
        ShadowLooper.idleMainLooper();
        return deliveries.getCurrentFragment().getView();
    }

    /**
     * The ListView in the page's layout shares one id across both tabs, so `tab` alone decides
     * which list is returned.
     */
    private static ListView list(DeliveryActivity_ deliveries, int tab) {
        return (ListView) page(deliveries, tab).findViewById(R.id.listView);
    }

    /** The texts of a list's rows, one string a row. */
    private static List<String> rows(ListView list) {
        // Rows are built from the adapter with no view to reuse, so every position is rendered
        // fresh, whether or not the ListView has laid it out on screen.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Fields are joined by single spaces in the order customer, date, shift, product,
            // quantity, for example a customer name, today's ISO date, then "Morning Cow Milk 2.0
            // Ltr".
            rows.add(text(row, R.id.customerNameTV) + " " + text(row, R.id.deliveryDateTV) + " "
                    + text(row, R.id.shiftTV) + " " + text(row, R.id.productNameTV) + " "
                    + text(row, R.id.quantityTV));
        }
        return rows;
    }

    private static String text(View view, int id) {
        // Assumes the id exists in the view and is a TextView; otherwise this throws rather than
        // returning an empty string.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String day(int offset) {
        // `LocalDate.toString` gives the ISO form yyyy-MM-dd, which is how rows show dates, unlike
        // the `LABEL` form used in the filter dialog; an offset of -1 gives yesterday.
        return LocalDate.now().plusDays(offset).toString();
    }

    private static boolean filterShown(Activity activity) {
        // Reads the menu of the activity's toolbar, so it reflects whichever tab last set the
        // filter item's visibility.
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(R.id.filter).isVisible();
    }

    /** Types text key by key, so the field's input filters see each keystroke. */
    private static void type(EditText field, String keys) {
        // For example, "123456" reaches the field as six separate appends, and the filter can
        // refuse the sixth digit alone.
        for (char key : keys.toCharArray()) {
            field.getText().append(key);
        }
    }

    /** Picks a date in the date picker dialog the view opens and presses OK. */
    private static DatePickerDialog pick(View dateView, LocalDate date) {
        // The dialog is taken as the most recent one shown, so the click must open a
        // DatePickerDialog or the cast fails.
        dateView.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // With a null date the dialog is left open, so the caller can inspect its limits, press
        // its negative button or cancel it.
        if (date != null) {
            // The picker counts months from 0, so the month value is lowered by one.
            picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs anything the OK click posted, so the date label is updated before the caller
            // reads it.
            ShadowLooper.idleMainLooper();
        }
        return picker;
    }

    /** Ravi's deliveries of a status as the server now has them. */
    private static List<Delivery> serverList(int status) {
        // Results are collected into a list because the anonymous callback cannot assign a local
        // variable; the list being non-empty is what the wait below checks.
        final List<List<Delivery>> lists = new ArrayList<>();
        Delivery request = new Delivery();
        request.setStatus(status);
        // Calls the SDK directly, with nulls as the first two arguments, so the answer comes from
        // the server and not from anything the screens hold.
        request.getDeliveryList(null, null, new ResponseCallback<List<Delivery>>() {
            @Override
            public void onSuccess(List<Delivery> list) {
                lists.add(list);
            }

            @Override
            public void onError(String error) {
                // A server error fails the test from inside the callback instead of leaving the
                // wait to spin.
                throw new AssertionError(error);
            }
        });
        await(() -> !lists.isEmpty());
        return lists.get(0);
    }

    /** The started screen hands back RESULT_OK and the deliveries screen comes to the front again. */
    private void returnOk(Activity caller, Intent started) {
        // Delivers the started screen's result to the caller as Android would when it finishes.
        shadowOf(caller).receiveResult(started, Activity.RESULT_OK, null);
        // Pausing and resuming through the controller replays the caller coming back to the front,
        // which needs `controller` set by `openDeliveries`.
        controller.pause().resume();
    }

    @Test
    public void scheduledAndDeliveredTabsWithTheDateFilter() {
        DeliveryActivity_ deliveries = openDeliveries();
        ListView scheduled = list(deliveries, 0);
        // Rows are expected in date order with today's first; the scheduled row also shows its
        // deliver button, and the filter item stays hidden on this tab.
        assertEquals("Anita Desai " + day(0) + " Morning Cow Milk 2.0 Ltr", rows(scheduled).get(0));
        assertTrue(rows(scheduled).get(1).startsWith("Bharat Singh " + day(0)));
        assertTrue(rows(scheduled).get(2).startsWith("Chitra Nair " + day(1) + " Evening Curd"));
        assertEquals(View.VISIBLE, scheduled.getAdapter().getView(2, null, scheduled).findViewById(R.id.deliver).getVisibility());
        assertFalse(filterShown(deliveries));

        // Only today's deliveries are on the Delivered tab: yesterday's to Anita is not.
        View delivered = page(deliveries, 1);
        assertEquals(View.VISIBLE, delivered.findViewById(R.id.noDeliveryFound).getVisibility());
        // The filter menu item appears only once the Delivered tab is shown.
        assertTrue(filterShown(deliveries));

        shadowOf(deliveries).clickMenuItem(R.id.filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        TextView from = (TextView) filter.findViewById(R.id.fromDateTV);
        TextView to = (TextView) filter.findViewById(R.id.toDateTV);
        // The dialog opens with the first day of the current month as the from date and today as
        // the to date.
        assertEquals(LocalDate.now().withDayOfMonth(1).format(LABEL), from.getText().toString());
        assertEquals(LocalDate.now().format(LABEL), to.getText().toString());
        pick(from, LocalDate.now().minusDays(2));
        assertEquals(LocalDate.now().minusDays(2).format(LABEL), from.getText().toString());
        // The mistake: a to date before the from date cannot be picked.
        DatePickerDialog toPicker = pick(to, null);
        // The picker's minimum is epoch milliseconds, so it is turned into a date in the system
        // zone before being compared with the chosen from date.
        long min = toPicker.getDatePicker().getMinDate();
        assertEquals(LocalDate.now().minusDays(2), Instant.ofEpochMilli(min).atZone(ZoneId.systemDefault()).toLocalDate());
        // Today is set by hand because `pick` with a null date left the dialog open to read its
        // minimum.
        toPicker.updateDate(LocalDate.now().getYear(), LocalDate.now().getMonthValue() - 1, LocalDate.now().getDayOfMonth());
        toPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        filter.findViewById(R.id.searchBT).performClick();

        final ListView deliveredList = (ListView) delivered.findViewById(R.id.listView);
        // Both visibility and count are awaited, since the list becomes visible and gets its row
        // in separate steps.
        await(() -> deliveredList.getVisibility() == View.VISIBLE && deliveredList.getCount() == 1);
        assertEquals("Anita Desai " + day(-1) + " Morning Cow Milk 2.0 Ltr", rows(deliveredList).get(0));
        // Delivered rows hide the deliver button that scheduled rows show.
        assertEquals(View.GONE, deliveredList.getAdapter().getView(0, null, deliveredList).findViewById(R.id.deliver).getVisibility());
        assertFalse(filter.isShowing());
    }

    /**
     * The from picker opened and cancelled leaves no from date: the to picker still opens on today.
     * On a device in another language the labels keep English month names, as the search reads them.
     */
    @Test
    public void filterDatesAfterACancelledPickerAndInAnotherLanguage() {
        DeliveryActivity_ deliveries = openDeliveries();
        View delivered = page(deliveries, 1);
        Locale device = Locale.getDefault();
        // The default locale is switched to Hindi only while the dialog is used, and the finally
        // block restores it so later tests keep the device's locale.
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            shadowOf(deliveries).clickMenuItem(R.id.filter);
            Dialog filter = ShadowDialog.getLatestDialog();
            TextView from = (TextView) filter.findViewById(R.id.fromDateTV);
            TextView to = (TextView) filter.findViewById(R.id.toDateTV);
            assertEquals(LocalDate.now().withDayOfMonth(1).format(LABEL), from.getText().toString());
            assertEquals(LocalDate.now().format(LABEL), to.getText().toString());

            // Pressing the negative button closes the from picker without setting a date.
            pick(from, null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            DatePicker toPicker = pick(to, null).getDatePicker();
            // `getMonth` counts from 0, hence the added one before building the date.
            assertEquals(LocalDate.now(), LocalDate.of(toPicker.getYear(), toPicker.getMonth() + 1, toPicker.getDayOfMonth()));
            // The to picker is cancelled here, so the search below runs with the to date still at
            // its default, today.
            ShadowDialog.getLatestDialog().cancel();

            // A from date of yesterday includes the single delivered row from yesterday.
            pick(from, LocalDate.now().minusDays(1));
            filter.findViewById(R.id.searchBT).performClick();
        } finally {
            Locale.setDefault(device);
        }
        final ListView deliveredList = (ListView) delivered.findViewById(R.id.listView);
        await(() -> deliveredList.getVisibility() == View.VISIBLE && deliveredList.getCount() == 1);
        assertTrue(rows(deliveredList).get(0).startsWith("Anita Desai " + day(-1)));
    }

    /**
     * Leaving the deliveries screen at once: before its + button comes up, 300 ms after opening,
     * and before the lists arrive.
     */
    @Test
    public void leavingBeforeTheButtonAndTheListsComeIsSafe() {
        login("ravi@example.com", "ravi123");
        // Builds the screen and at once takes it through pause, stop and destroy, before any list
        // has loaded.
        Robolectric.buildActivity(DeliveryActivity_.class).setup().pause().stop().destroy();
        // Fires the main-looper work due within 300 ms, including the delayed showing of the +
        // button, against the destroyed screen.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The server's answers to the lists reach the main thread within this time.
        final long end = System.currentTimeMillis() + 2000;
        // The condition only becomes true once two seconds have passed; the test passes if nothing
        // throws meanwhile.
        await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void pullToRefreshReloadsTheScheduledList() {
        final DeliveryActivity_ deliveries = openDeliveries();
        final boolean[] deleted = new boolean[1];
        // Deletes delivery id 3 on the server directly, leaving the screen's list unaware of the
        // change.
        new Delivery().deleteDelivery(3, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String message) {
                deleted[0] = true;
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        await(() -> deleted[0]);
        // Still three rows, because the screen has not reloaded since opening.
        assertEquals(3, list(deliveries, 0).getCount());

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page(deliveries, 0).findViewById(R.id.mSwipeLayout);
        pullDown(swipe);
        // Refreshing must both drop the deleted row and clear the spinner; either alone keeps the
        // wait going.
        await(() -> list(deliveries, 0).getCount() == 2 && !swipe.isRefreshing());
    }

    /**
     * The filter searches the Delivered page the pager shows: after the screen is made again, that
     * is the fragment the fragment manager kept, not the one the new adapter was given.
     */
    @Test
    public void filterAfterTheScreenIsRecreatedSearchesTheShownTab() {
        openDeliveries();
        // `recreate` destroys the activity and builds a new one, so `controller.get()` must be
        // called again for the new instance.
        controller.recreate();
        DeliveryActivity_ deliveries = controller.get();
        View delivered = page(deliveries, 1);
        assertTrue(deliveries.getCurrentFragment() instanceof DeliveredFragment_);
        // The pager's shown view for the Delivered tab is the same view the current fragment
        // reports.
        assertSame(delivered, deliveries.getCurrentFragment().getView());

        shadowOf(deliveries).clickMenuItem(R.id.filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        // Only the from date is picked; the to date keeps its default of today.
        pick(filter.findViewById(R.id.fromDateTV), LocalDate.now().minusDays(1));
        filter.findViewById(R.id.searchBT).performClick();
        final ListView deliveredList = (ListView) delivered.findViewById(R.id.listView);
        await(() -> deliveredList.getVisibility() == View.VISIBLE && deliveredList.getCount() == 1);
    }

    /**
     * A row first used for a customer without a photo hid the photo view; reused for a
     * customer with a photo, it shows the photo view again.
     */
    @Test
    public void recycledRowShowsThePhotoOfTheNextCustomer() {
        DeliveryActivity_ deliveries = openDeliveries();
        ListView scheduled = list(deliveries, 0);
        // Takes the scheduled list straight from the server and gives the second delivery a photo
        // served from the local server.
        List<Delivery> list = serverList(ScheduleFragment.SCHEDULED);
        list.get(1).setCustomerPhoto("http://127.0.0.1:" + server.getPort() + "/uploads/cow-milk.png");
        // The adapter is built directly, not taken from the screen, so the test controls which
        // view each call reuses.
        DeliveryAdapter adapter = new DeliveryAdapter(deliveries, list, (ScheduleFragment) deliveries.getCurrentFragment(), true);

        // The first delivery has no photo, so the image view is hidden and the customer's initial
        // is shown instead.
        View row = adapter.getView(0, null, scheduled);
        assertEquals(View.GONE, row.findViewById(R.id.customerImageTv).getVisibility());
        assertEquals("A", text(row, R.id.userProfilePictureNoProfilePhoto));
        // Passing the row back as the view to reuse must return that same view, now set up for the
        // second delivery.
        assertSame(row, adapter.getView(1, row, scheduled));
        assertEquals(View.VISIBLE, row.findViewById(R.id.customerImageTv).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.userProfilePictureNoProfilePhoto).getVisibility());
    }

    @Test
    public void newDeliveryFromCustomerAndProductIsAddedAndListed() {
        DeliveryActivity_ deliveries = openDeliveries();
        View scheduledPage = page(deliveries, 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The click follows a further 300 ms idle, the delay after which the button comes up.
        scheduledPage.findViewById(R.id.newDelivery).performClick();
        ShadowActivity.IntentForResult customersIntent = shadowOf(deliveries).getNextStartedActivityForResult();
        assertEquals(CustomerListActivity_.class.getName(), customersIntent.intent.getComponent().getClassName());

        final CustomerListActivity_ customers = open(customersIntent.intent);
        final ListView customerList = (ListView) customers.findViewById(R.id.clientsAlphabetLV);
        // Nine entries: four letter headers and five customers, sorted by name.
        await(() -> customerList.getCount() == 9);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < customerList.getCount(); i++) {
            names.add(((CustomerListAdapter.AlphabetRow) customerList.getItemAtPosition(i)).getText());
        }
        assertEquals("[A, Anita Desai, Asha Patel, B, Bharat Singh, C, Chitra Nair, D, Deepak Joshi]", names.toString());
        ((EditText) customers.findViewById(R.id.customerET)).setText("bha");
        // Typing "bha" leaves one header and the one matching customer.
        assertEquals(2, customerList.getCount());
        customerList.performItemClick(null, 0, 0);
        // Clicking a header row starts no screen.
        assertNull(shadowOf(customers).getNextStartedActivityForResult());
        customerList.performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult addIntent = shadowOf(customers).getNextStartedActivityForResult();
        assertEquals(AddDeliveryActivity_.class.getName(), addIntent.intent.getComponent().getClassName());

        final AddDeliveryActivity_ add = open(addIntent.intent);
        final AdapterView<?> products = (AdapterView<?>) add.findViewById(R.id.gridView);
        await(() -> products.getCount() == 3);
        // Opens the quantity dialog for the second product in the grid.
        products.performItemClick(null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText quantity = (EditText) dialog.findViewById(R.id.quantityET);
        // The mistake: OK with no quantity.
        dialog.findViewById(R.id.ok).performClick();
        assertNotNull(quantity.getError());
        assertTrue(dialog.isShowing());
        type(quantity, "2.5");
        dialog.findViewById(R.id.ok).performClick();
        await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Handing the add screen's result back finishes the customer list with RESULT_OK too,
        // which `returnOk` then passes on to the deliveries screen.
        shadowOf(customers).receiveResult(addIntent.intent, Activity.RESULT_OK, null);
        assertTrue(customers.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(customers).getResultCode());
        returnOk(deliveries, customersIntent.intent);
        final ListView delivered = list(deliveries, 1);
        await(() -> delivered.getVisibility() == View.VISIBLE && delivered.getCount() == 1);
        // The shift comes from the current hour, for example 11:59 gives Morning and 12:00 gives
        // Evening.
        String shift = LocalTime.now().getHour() < 12 ? "Morning" : "Evening";
        assertEquals("Bharat Singh " + day(0) + " " + shift + " Buffalo Milk 2.5 Ltr", rows(delivered).get(0));
    }

    /** OK tapped twice before the server answers records the delivery once. */
    @Test
    public void doubleTapOnOkAddsOneDelivery() {
        login("ravi@example.com", "ravi123");
        // Arguments follow the local user table's order, so id 6 is the user the server's list is
        // filtered on below.
        User bharat = new User(6, "bharat@example.com", "Bharat", "Singh", "9876500006", null, null, null, null,
                null, null, null, null, null, null, 1, 3, 1, null);
        // The user is handed to the add screen through its generated intent builder, so no
        // customer list is opened.
        final AddDeliveryActivity_ add = open(AddDeliveryActivity_.intent(RuntimeEnvironment.getApplication()).user(bharat).get());
        final AdapterView<?> products = (AdapterView<?>) add.findViewById(R.id.gridView);
        await(() -> products.getCount() == 3);
        products.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type((EditText) dialog.findViewById(R.id.quantityET), "1");
        // Both clicks run with no looper idling between them, so the second comes before the
        // server has answered the first.
        dialog.findViewById(R.id.ok).performClick();
        dialog.findViewById(R.id.ok).performClick();
        await(add::isFinishing);

        List<String> toBharat = new ArrayList<>();
        // Status 2 is the list the deliveries screen's Delivered tab reads, and only the
        // deliveries to user 6 are kept.
        for (Delivery delivery : serverList(2)) {
            if (delivery.getUserId() == 6) {
                toBharat.add(delivery.getProductName() + " " + delivery.getQuantity());
            }
        }
        assertEquals("[Cow Milk 1.0]", toBharat.toString());
    }

    /** A grid cell first used for a product with a picture, reused for one without. */
    @Test
    public void recycledProductCellWithoutAnImageShowsThePlaceholder() {
        login("ravi@example.com", "ravi123");
        AddDeliveryActivity_ add = open(new Intent(RuntimeEnvironment.getApplication(), AddDeliveryActivity_.class));
        AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.gridView);
        Product cowMilk = new Product();
        cowMilk.setProductImageUrl("http://127.0.0.1:" + server.getPort() + "/uploads/cow-milk.png");
        // The second product is empty, so it has no image address.
        ProductAdapter adapter = new ProductAdapter(add, Arrays.asList(cowMilk, new Product()));

        View cell = adapter.getView(0, null, grid);
        ImageView image = (ImageView) cell.findViewById(R.id.productIV);
        // The cow milk picture has arrived.
        image.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertSame(cell, adapter.getView(1, cell, grid));
        // Checks which drawable resource the reused cell's image was created from, not only that
        // some image is set.
        assertEquals(R.drawable.no_iamge_available, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void quantityDialogFilterKeepsFiveDigitsAndTwoDecimals() {
        login("ravi@example.com", "ravi123");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddDeliveryActivity_.class);
        final AddDeliveryActivity_ add = open(intent);
        final AdapterView<?> products = (AdapterView<?>) add.findViewById(R.id.gridView);
        await(() -> products.getCount() == 3);
        products.performItemClick(null, 0, 0);
        EditText quantity = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.quantityET);

        // Five digits and two decimals is the largest text the filter accepts.
        type(quantity, "12345.67");
        assertEquals("12345.67", quantity.getText().toString());
        // Clearing with `setText` keeps each case independent of the text left by the one before.
        quantity.setText("");
        type(quantity, "123456");
        assertEquals("12345", quantity.getText().toString());
        quantity.setText("");
        type(quantity, "1.234");
        assertEquals("1.23", quantity.getText().toString());
    }

    @Test
    public void deliveryDetailPlacesTheEditedQuantity() {
        DeliveryActivity_ deliveries = openDeliveries();
        ListView scheduled = list(deliveries, 0);
        // `getChildAt` needs the row already laid out, which the rows awaited in `openDeliveries`
        // ensure.
        scheduled.getChildAt(0).findViewById(R.id.deliver).performClick();
        ShadowActivity.IntentForResult detailIntent = shadowOf(deliveries).getNextStartedActivityForResult();
        assertEquals(DeliveryDetailActivity_.class.getName(), detailIntent.intent.getComponent().getClassName());

        final DeliveryDetailActivity_ detail = open(detailIntent.intent);
        assertTrue(texts(detail).contains("Anita Desai"));
        assertTrue(texts(detail).contains("litre"));
        EditText quantity = (EditText) detail.findViewById(R.id.quantityET);
        // The row's quantity of 2.0 is shown with two decimals for editing.
        assertEquals("2.00", quantity.getText().toString());
        // The mistake: the quantity is emptied.
        quantity.setText("");
        detail.findViewById(R.id.deliveryBtn).performClick();
        assertNotNull(quantity.getError());
        assertFalse(detail.isFinishing());
        quantity.setText("3.5");
        detail.findViewById(R.id.deliveryBtn).performClick();
        await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        returnOk(deliveries, detailIntent.intent);
        final ListView delivered = list(deliveries, 1);
        // Placing a delivery both takes it off the scheduled list and adds it to today's Delivered
        // list with the edited quantity.
        await(() -> list(deliveries, 0).getCount() == 2 && delivered.getVisibility() == View.VISIBLE);
        assertEquals("Anita Desai " + day(0) + " Morning Cow Milk 3.5 Ltr", rows(delivered).get(0));
    }

    @Test
    public void deliveryDetailCancelsAfterTheConfirmDialog() {
        final DeliveryActivity_ deliveries = openDeliveries();
        list(deliveries, 0).getChildAt(1).findViewById(R.id.deliver).performClick();
        ShadowActivity.IntentForResult detailIntent = shadowOf(deliveries).getNextStartedActivityForResult();
        final DeliveryDetailActivity_ detail = open(detailIntent.intent);
        assertTrue(texts(detail).contains("Bharat Singh"));

        // The mistake: Cancel delivery, then Cancel in the confirm dialog keeps it.
        detail.findViewById(R.id.cancelBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The message is read from the dialog's decor view by its own id.
        assertEquals("Are you sure you want to cancel this delivery?", text(confirm.getWindow().getDecorView(), R.id.dialogMessageTV));
        // The confirm dialog's cancel button only closes the dialog; the detail screen stays open.
        confirm.findViewById(R.id.cancelPressed).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(detail.isFinishing());

        detail.findViewById(R.id.cancelBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okPressed).performClick();
        await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        returnOk(deliveries, detailIntent.intent);
        // Once cancelled, the delivery leaves the scheduled list, and the other two keep their
        // order.
        await(() -> list(deliveries, 0).getCount() == 2);
        assertTrue(rows(list(deliveries, 0)).get(0).startsWith("Anita Desai"));
        assertTrue(rows(list(deliveries, 0)).get(1).startsWith("Chitra Nair"));
    }
}
