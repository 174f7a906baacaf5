/*
 * Shows the dairy's contact details and opens the dialer with either its phone or a corporate
 * number on tap. The dairy is read from the local DBHandler store first. Only when none is stored
 * is it fetched with Dairy.getDairy, saved and read back, and pull-to-refresh repeats that fetch.
 * setLayoutFields fills the views and keeps the shown phone in secondaryContact, which the dial
 * intent uses.
 */
package com.renmefen.delivery.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.delivery.dbHandler.DBHandler;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.Dairy;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_customer_help)
public class HelpActivity extends RootActivity implements View.OnClickListener {

    @ViewById
    TextView customerHelpNameTV;

    @ViewById
    TextView customerHelpStreetTV;

    @ViewById
    TextView customerHelpCityTV;

    @ViewById
    TextView customerHelpStateTV;

    @ViewById
    TextView customerHelpPhoneTV;

    @ViewById
    TextView corporateHelpPhoneTV;

    String secondaryContact;

    private static final int REQUEST_LOCATION = 1;
    /**
     * Both location permissions are requested together whenever coarse location is found to be
     * missing.
     */
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    DBHandler dbHandler;

    Dairy dairy;

    @AfterViews
    public void init() {
        TextView title = (TextView) customActionBar().findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.title_help));

        dbHandler = new DBHandler(this);
        dairy = dbHandler.getDairy();

        if (dairy != null) {
            setLayoutFields();
        } else {
            getDairyInfo();
        }

        customerHelpPhoneTV.setOnClickListener(this);
        corporateHelpPhoneTV.setOnClickListener(this);

    }

    public void setLayoutFields() {
        customerHelpNameTV.setText(dairy.getName());
        customerHelpStreetTV.setText(dairy.getAddress1());
        customerHelpCityTV.setText(dairy.getCity());
        customerHelpStateTV.setText(dairy.getState() + " - " + dairy.getPincode());
        customerHelpPhoneTV.setText(dairy.getPhone());

        // Copied from the label after it is set, so the dial intent uses exactly the number on
        // screen.
        secondaryContact = customerHelpPhoneTV.getText().toString();
    }

    public void getDairyInfo() {
        Dairy dairyInfo = new Dairy();
        dairyInfo.getDairy(new ResponseCallback<Dairy>() {
            @Override
            public void onSuccess(Dairy dairies) {
                // The fetched dairy is stored and then read back from the database, so the screen
                // shows what DBHandler returns rather than the response object. The refresh
                // spinner is stopped on both outcomes.
                dbHandler.addDairy(dairies);
                dairy = dbHandler.getDairy();
                setLayoutFields();
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(String s) {
                mSwipeLayout.setRefreshing(false);
                showMessage(s);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customerHelpPhoneTV: {
                // The permission request is asynchronous and its answer is not awaited, so the
                // dialer opens in the same tap whether or not permission is granted. ACTION_DIAL
                // only fills in the number in the dialer; it does not place the call.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, REQUEST_LOCATION);
                }
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + secondaryContact)));
                break;
            }
            case R.id.corporateHelpPhoneTV: {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, REQUEST_LOCATION);
                }
                // The corporate number is a constant in the code rather than a value from the
                // dairy record.
                String corporateContact = "5550100123";
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + corporateContact)));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void handlePullToRefresh() {
        getDairyInfo();
    }
}
