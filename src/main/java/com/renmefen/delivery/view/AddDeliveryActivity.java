/*
 * Lists the products for the current user in a grid and records a delivery of one chosen product
 * to the user passed in as an extra. The product list is fetched on every resume and on pull to
 * refresh, and each response replaces productList, which the grid adapter and the click handler
 * both index by position. Tapping a product opens a quantity dialog whose OK button or done key
 * calls addDelivery. That call validates the typed quantity, stamps today's date and a shift taken
 * from the clock, posts one delivery and finishes with RESULT_OK once the server accepts it.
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

import com.renmefen.delivery.R;
import com.renmefen.delivery.adapter.ProductAdapter;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.Delivery;
import com.renmefen.sdk.object.Product;
import com.renmefen.sdk.object.User;
import com.renmefen.sdk.service.PreferencesService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * Activity screen for adding a delivery
 */
@EActivity(R.layout.activity_add_delivery)
public class AddDeliveryActivity extends RootActivity {

    @ViewById GridView gridView;
    @ViewById TextView noProductFoundTV;
    /**
     * Points at the field in the dialog opened most recently; the validate methods and addDelivery
     * read it, so they must run only after gridView(int) has shown a dialog.
     */
    EditText quantityET;
    /**
     * Replaced by the server's list on each successful fetch; its positions line up with grid
     * positions because setAdapter hands this same list to the adapter.
     */
    List<Product> productList = new ArrayList<>();
    /**
     * True while a delivery is on its way, so a second OK or done key sends nothing.
     */
    boolean saving;

    /**
     * Recipient of the delivery; addDelivery reads its id, so the activity needs this extra.
     */
    @Extra User user;

    @AfterViews
    public void init() {
        TextView title = (TextView)customActionBar().findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.title_add_delivery));
    }

    @Override
    public void handlePullToRefresh() {
        getProductList();
    }

    public void getProductList() {

        Product product = new Product();
        // The request is keyed on the stored user id; both callbacks stop the pull-to-refresh
        // spinner so it does not stay on after a reply.
        product.getProducts(PreferencesService.getInstance().retrieveUserId(), new ResponseCallback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> response) {
                productList.clear();
                // Clears the previous list, then swaps in the response object itself; an empty
                // response hides the grid and shows the no-product text without setting an
                // adapter.
                productList = response;
                if (!productList.isEmpty()) {
                    gridView.setVisibility(View.VISIBLE);
                    noProductFoundTV.setVisibility(View.GONE);
                    setAdapter();
                }
                else {
                    gridView.setVisibility(View.GONE);
                    noProductFoundTV.setVisibility(View.VISIBLE);
                }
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

        ProductAdapter productAdapter = new ProductAdapter(AddDeliveryActivity.this, productList);
        gridView.setAdapter(productAdapter);

    }

    @ItemClick
    public void gridView(final int position) {

        // The product is captured once here so the dialog's listeners keep acting on it even if a
        // refresh later replaces productList.
        final Product product = productList.get(position);

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.milk_quantity_entry_dialog, null, false);
        dialog.setContentView(view);
        // Not cancelable, so only the cancel button or a successful save closes the dialog.
        dialog.setCancelable(false);
        quantityET = (EditText)dialog.findViewById(R.id.quantityET);

        InputFilter filter = new InputFilter() {

            final int maxDigitsBeforeDecimalPoint=5;
            final int maxDigitsAfterDecimalPoint=2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Builds the text the field would hold after this edit by putting the inserted
                // slice in place of the replaced range.
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source
                        .subSequence(start, end).toString());
                // Accepts up to 5 digits, then optionally a point and up to 2 digits, with every
                // part optional. Example: typing 6 after 12345 gives 123456, which fails, so the
                // insert is dropped; typing 4 after 12.3 gives 12.34, which passes.
                if (!builder.toString().matches(
                        "(([0-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(\\.[0-9]{0,"+maxDigitsAfterDecimalPoint+"})?"

                )) {
                    // A deletion that would break the pattern is undone by returning the removed
                    // text; deleting the point from 12345.6 would leave 123456, so the point is
                    // put back.
                    if(source.length()==0)
                        return dest.subSequence(dstart, dend);
                    return "";
                }
                // Null tells the framework to keep the edit as typed.
                return null;
            }

        };

        quantityET.setFilters(new InputFilter[] { filter });
        quantityET.setImeActionLabel("OK", EditorInfo.IME_ACTION_DONE);
        quantityET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The Enter key check covers keyboards that send a key event instead of the done
                // action; true is returned for every action, so the event is always consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    addDelivery(product, dialog);
                }
                return true;
            }
        });

        dialog.findViewById(R.id.ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDelivery(product, dialog);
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

    public boolean validate() {

        return validateQuantity();
    }

    /**
     * Validates quantity
     */
    public boolean validateQuantity() {
        // The single & runs both checks even when the first fails, so each failing rule sets its
        // error on the field.
        return validateEmpty() & validatePrice();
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
    public boolean validatePrice() {
        // On a bad format the error is set on the field and setError's result becomes the return
        // value.
        return com.renmefen.sdk.utils.Validation.validatePrice(quantityET.getText().toString()) ||
                setError(quantityET, getString(R.string.invalid_quantity));
    }

    public String getDate() {

        Calendar cal = Calendar.getInstance();
        // Formats the current time in the device's default time zone as a four-digit year, then
        // two-digit month and day, joined by hyphens.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String outputDate = dateFormat.format(cal.getTime());

        return outputDate;
    }

    public Integer getShift() {

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // Hours 0 to 11 map to shift 1 and 12 to 23 to shift 2; at 14:30 HOUR_OF_DAY is 14, giving
        // shift 2.
        if (hour >= 0 && hour < 12)
            return 1;
        else if (hour >= 12 && hour < 24)
            return 2;

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume keeps the grid current after returning from another screen.
        getProductList();
    }

    /**
     * Does nothing when validation fails or a delivery is already on its way; otherwise sends a
     * single delivery and closes the dialog and the screen on success.
     */
    public void addDelivery(final Product product, final Dialog dialog) {
        // Validation runs only when no save is pending, so a double tap posts once and sets errors
        // once.
        if (!saving && validate()) {
            saving = true;
            final List<Delivery> deliveryList = new ArrayList<>();
            Delivery delivery = new Delivery();
            delivery.setDeliveryBoyId(PreferencesService.getInstance().retrieveUserId());
            delivery.setUserId(user.getId());
            // The shift is left unset on the delivery when getShift returns null.
            if (getShift() != null)
                delivery.setShift(getShift());
            delivery.setProductId(product.getId());
            // Parsed from the same text validate has just checked.
            delivery.setQuantity(Double.valueOf(quantityET.getText().toString()));
            delivery.setStatus(2);
            delivery.setDate(getDate());
            deliveryList.add(delivery);
            final Delivery deliveryEntries = new Delivery();
            deliveryEntries.addDelivery(deliveryList, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // Success closes the dialog and the screen, so saving is not reset on this
                    // path.
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(String errorMessage) {
                    // Clearing the flag lets the user correct the quantity and try again from the
                    // still-open dialog.
                    saving = false;
                    showMessage(errorMessage);
                }
            });
        }
    }
}
