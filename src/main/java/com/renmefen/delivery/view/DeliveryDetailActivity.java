/*
 * Shows one delivery passed in as an intent extra and lets the user confirm it with an edited
 * quantity or cancel it. init sets the title, fills the views through setLayoutFields and then
 * limits the quantity field to at most five whole digits and two decimals. Confirming checks the
 * quantity, gives the delivery status 2 and sends it through placeDelivery. Cancelling asks for
 * confirmation and then calls deleteDelivery with the delivery's id. Either success sets RESULT_OK
 * and finishes, which the calling screen can use to reload.
 */
package com.renmefen.delivery.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.delivery.common.CircularImageView;
import com.renmefen.delivery.common.CustomDialog;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.Delivery;
import com.renmefen.sdk.utils.Helper;
import com.renmefen.sdk.utils.Validation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_delivery_detail)
public class DeliveryDetailActivity extends RootActivity {

    /**
     * Supplied by the starting intent. setLayoutFields skips all its work when this is null, but
     * deliveryBtn and cancelDelivery read it directly.
     */
    @Extra
    Delivery delivery;

    private static final Integer DELIVERED = 2;

    @ViewById
    ImageView productDetailsImageIV;

    @ViewById
    TextView customerNameTV;

    @ViewById
    TextView unitOfMeasurement;

    @ViewById
    EditText quantityET;

    @ViewById
    Button deliveryBtn;

    @ViewById
    Button cancelBtn;

    @ViewById
    CircularImageView customerImageTv;

    @ViewById
    TextView userProfilePictureNoProfilePhoto;

    CustomDialog dialog;

    @AfterViews
    public void init() {
        TextView title = (TextView) customActionBar().findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.title_confirm_delivery));
        setLayoutFields();

        // Replaces the identical filter set in setLayoutFields, since setFilters installs a new
        // array. Example: with "12345" in the field, typing 6 builds "123456", which fails the
        // pattern and is dropped by returning an empty string; "12.5" or ".5" pass, and returning
        // null keeps the typed input as it is.
        InputFilter filter = new InputFilter() {

            final int maxDigitsBeforeDecimalPoint = 5;
            final int maxDigitsAfterDecimalPoint = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source
                        .subSequence(start, end).toString());
                // The pattern accepts an empty string, an optional whole part of one to five
                // digits and an optional dot followed by up to two digits.
                if (!builder.toString().matches(
                        "(([0-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint-1) + "})?)?(\\.[0-9]{0," + maxDigitsAfterDecimalPoint
                                + "})?"

                )) {
                    // A deletion (empty source) that would leave an invalid value is undone by
                    // returning the deleted span, so the old text stays.
                    if (source.length() == 0)
                        return dest.subSequence(dstart, dend);
                    return "";
                }

                return null;

            }

        };

        quantityET.setFilters(new InputFilter[]{filter});

    }

    public void setLayoutFields() {
        if (delivery != null) {
            unitOfMeasurement.setText(delivery.getProductUnit());
            // The initial quantity is written before any filter is installed, so the input filter
            // does not check it.
            quantityET.setText(Helper.getTwoFixedDecimalsString(delivery.getQuantity()));
            customerNameTV.setText(delivery.getCustomerName());

            InputFilter filter = new InputFilter() {

                final int maxDigitsBeforeDecimalPoint = 5;
                final int maxDigitsAfterDecimalPoint = 2;

                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    StringBuilder builder = new StringBuilder(dest);
                    builder.replace(dstart, dend, source
                            .subSequence(start, end).toString());
                    if (!builder.toString().matches(
                            "(([0-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint-1) + "})?)?(\\.[0-9]{0," + maxDigitsAfterDecimalPoint
                                    + "})?"

                    )) {
                        if (source.length() == 0)
                            return dest.subSequence(dstart, dend);
                        return "";
                    }

                    return null;

                }

            };

            quantityET.setFilters(new InputFilter[]{filter});

            // The product image is loaded only when a URL exists; the placeholder shows while it
            // loads.
            if (delivery.getProductImageUrl() != null) {
                Picasso.with(this).load(delivery.getProductImageUrl())
                        .placeholder(R.drawable.photo_placeholder)
                        .into(productDetailsImageIV);
            }

            // A photo path containing "default" gets the initials instead of an image. A null or
            // empty path changes neither view, so the layout's own visibility applies.
            if (delivery.getCustomerPhoto() != null && !delivery.getCustomerPhoto().isEmpty()) {
                if (!delivery.getCustomerPhoto().contains("default")) {
                    userProfilePictureNoProfilePhoto.setVisibility(View.GONE);
                    Picasso.with(this).load(delivery.getCustomerPhoto())
                            .placeholder(R.drawable.photo_placeholder)
                            .into(customerImageTv);
                } else {
                    userProfilePictureNoProfilePhoto.setVisibility(View.VISIBLE);
                    customerImageTv.setVisibility(View.GONE);
                    userProfilePictureNoProfilePhoto.setText(delivery.getInitials());
                }
            }
        }
    }

    @Override
    public void handlePullToRefresh() {

    }

    @Click
    public void deliveryBtn() {
        if (validateQuantity()) {
            List<Delivery> deliveryList = new ArrayList<>();
            // Parses the filtered text. The edited quantity and status 2 are written onto the
            // extra itself, which is then sent as a one-item list.
            delivery.setQuantity(Double.valueOf(quantityET.getText().toString()));
            delivery.setStatus(DELIVERED);
            deliveryList.add(delivery);
            // This new local shadows the field and serves only as the object placeDelivery is
            // called on; the list still carries the extra's object.
            Delivery delivery = new Delivery();
            delivery.placeDelivery(deliveryList, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(String s) {
                    showMessage(s);
                }
            });
        }
    }

    @Click
    public void cancelBtn() {
        getDialog();
    }

    public void getDialog() {
        dialog = CustomDialog.show(getContext(),
                getResources().getString(R.string.are_you_sure_you_want_to_cancel_delivery),
                true, this);
        TextView okButton = (TextView) dialog.findViewById(R.id.okPressed);
        okButton.setText(getString(R.string.ok));
        LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.cancelLayout);
        cancel.setVisibility(View.VISIBLE);
        // The dialog closes only through its buttons: OK cancels the delivery and closes the
        // dialog, while the other button just closes it.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.okPressed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDelivery();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancelPressed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void cancelDelivery() {
        Delivery delivery = new Delivery();
        // The progress bar is dismissed on both outcomes. Only success ends the screen; an error
        // keeps it open and shows the message.
        showProgressbar("Cancelling...");
        delivery.deleteDelivery(this.delivery.getId(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissProgressBar();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String s) {
                dismissProgressBar();
                showMessage(s);
            }
        });
    }

    public boolean validateQuantity() {
        // Uses & rather than && so validatePrice runs even when validateEmpty has failed, letting
        // each check set its own error on the field.
        return validateEmpty() & validatePrice();
    }

    public boolean validateEmpty() {
        // When the check passes, setError is not called; otherwise the result is whatever setError
        // returns.
        return Validation.validateNonEmpty(quantityET.getText().toString()) || setError(quantityET, getString(R.string.quantity_is_reqd));
    }

    public boolean validatePrice() {
        return Validation.validatePrice(quantityET.getText().toString()) || setError(quantityET, getString(R.string.invalid_quantity));
    }
}
