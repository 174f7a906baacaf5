/*
 * Shows a dashboard whose tiles depend on the user's role, with a header filled from the dashboard
 * record cached in the local database. When the views are bound, init sets the tiles from the
 * stored role id. It then creates the DBHandler and draws the header if a cached record exists.
 * Each resume fetches the dashboard and the user from the server. The dashboard answer is written
 * to the database, read back into the user field and redrawn, while the user answer is only
 * stored. Pull-to-refresh repeats just the dashboard fetch, and the tiles and popup menu open
 * other screens.
 */
package com.renmefen.delivery.view;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.delivery.common.CircularImageView;
import com.renmefen.delivery.dbHandler.DBHandler;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.Dashboard;
import com.renmefen.sdk.object.User;
import com.renmefen.sdk.service.PreferencesService;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_customer_dashboard)
public class CustomerDashboardActivity extends RootActivity {

    /**
     * One of the two role ids that change the tile layout in init; any other stored role shows
     * both tiles and the divider between them.
     */
    public static final Integer ROLE_MILKINGMAN = 4;

    DBHandler dbHandler;
    /**
     * Cached dashboard record from DBHandler; it stays null when the database has none, and then
     * init leaves the header untouched.
     */
    Dashboard user;

    @ViewById
    LinearLayout linearMilkEntry, linearHelp, linearDelivery,linearMyProfile;
    @ViewById
    View verticalDivider;
    @ViewById
    ImageView menuList;
    @ViewById
    CircularImageView userProfilePicture;
    @ViewById
    TextView name, userProfilePictureNoProfilePhoto;

    public static final Integer ROLE_DELIVERYBOY = 6;

    @AfterViews
    public void init() {
        setupMainWindowDisplayMode();

        // The stored role is compared with equals on Integer objects, so it matches by value: role
        // 6 shows only the delivery tile and role 4 only the milk-entry tile.
        if (PreferencesService.getInstance().retrieveRoleId().equals(ROLE_DELIVERYBOY)) {
            // The divider sits between the two tiles, so it is hidden whenever only one of them is
            // shown.
            verticalDivider.setVisibility(View.GONE);
            linearMilkEntry.setVisibility(View.GONE);
            linearDelivery.setVisibility(View.VISIBLE);
        } else if (PreferencesService.getInstance().retrieveRoleId().equals(ROLE_MILKINGMAN)) {
            verticalDivider.setVisibility(View.GONE);
            linearMilkEntry.setVisibility(View.VISIBLE);
            linearDelivery.setVisibility(View.GONE);
        } else {
            verticalDivider.setVisibility(View.VISIBLE);
            linearMilkEntry.setVisibility(View.VISIBLE);
            linearDelivery.setVisibility(View.VISIBLE);
        }
        dbHandler = new DBHandler(this);
        user = dbHandler.getDashboardDetails();
        if (user != null) {
            setUserLayoutFields();
        }
    }

    /**
     * Expects user to be non-null and draws either the photo or the initials, never both, followed
     * by the full name.
     */
    public void setUserLayoutFields() {
        // A null or empty photo URL falls through to the initials badge; a non-empty one is loaded
        // by Picasso, which shows the placeholder drawable until the image arrives.
        if (((user.getProfilePhoto() != null) && !user.getProfilePhoto().isEmpty())) {
            String profileUrl = user.getProfilePhoto();
            userProfilePictureNoProfilePhoto.setVisibility(View.GONE);
            userProfilePicture.setVisibility(View.VISIBLE);
            userProfilePicture.setBorderWidth(0);
            Picasso.with(getContext()).load(profileUrl).placeholder(R.drawable.photo_placeholder).into(userProfilePicture);
        } else {
            userProfilePictureNoProfilePhoto.setVisibility(View.VISIBLE);
            userProfilePicture.setVisibility(View.GONE);
            userProfilePictureNoProfilePhoto.setText(user.getInitials());
        }
        name.setText(user.getFullName());
    }

    public void getDashboard() {
        Dashboard dashboard = new Dashboard();
        dashboard.getDashboard(new ResponseCallback<Dashboard>() {
            @Override
            public void onSuccess(Dashboard dashboard) {
                // The answer is saved first and then read back from the database, so the header
                // shows what DBHandler stores rather than the raw answer.
                dbHandler.addDashboard(dashboard);
                user = dbHandler.getDashboardDetails();
                setUserLayoutFields();
                // Both callbacks stop the refresh spinner, so a pull ends the same way whether the
                // fetch succeeds or fails.
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(String error) {
                mSwipeLayout.setRefreshing(false);
                showMessage(error);
            }
        });
    }

    @Click
    public void linearMilkEntry() {
        startActivity(true, MilkCollectionActivity_.intent(getContext()).get());
    }

    @Click
    public void linearHelp() {
        startActivity(true, HelpActivity_.intent(getContext()).get());
    }

    @Click
    public void linearMyProfile() {
        startActivity(true, MyProfileActivity_.intent(getContext()).get());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both fetches run on every return to this screen, not only on first display.
        getDashboard();
        getUserInfo();
    }

    @Override
    public void handlePullToRefresh() {
        getDashboard();
    }

    public void getUserInfo() {
        User user = new User();
        user.getUser(new ResponseCallback<User>() {
            @Override
            public void onSuccess(User users) {
                // The fetched user is only stored; the result of getUserDetails is not used, so
                // nothing on this screen changes here.
                dbHandler.addUser(users);
                dbHandler.getUserDetails();
            }

            @Override
            public void onError(String s) {
                showMessage(s);
            }
        });
    }

    @Click
    public void menuList() {
        // Only the settings item opens a screen; any other item does nothing, but returning true
        // still reports the click as handled.
        PopupMenu popup = new PopupMenu(this, menuList);
        popup.getMenuInflater().inflate(R.menu.menu_customer_dashboard, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.settings:
                        startActivity(true, SettingsActivity_.intent(getContext()).get());
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    @Click
    public void linearDelivery() {
        // Unlike the other tiles, this one starts DeliveryActivity through the generated builder's
        // start() instead of RootActivity's startActivity(true, ...).
        DeliveryActivity_.intent(getContext()).start();
    }
}
