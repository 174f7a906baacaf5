/*
 * Exercises the customer dashboard. It checks which tiles each signed-in role sees and how the
 * header name, initials and photo are filled, first from the local database and then from the
 * server. It also checks that the user and dashboard records are stored locally. Each test signs
 * in, builds a fresh resumed dashboard and waits on the asynchronous reply before asserting. The
 * last test taps the menu button with real touch events and follows the popup's Settings item to
 * the activity it starts.
 */
package com.renmefen.delivery.view;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.StandInTest;
import com.renmefen.delivery.dbHandler.DBHandler;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.Dashboard;
import com.renmefen.sdk.object.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's tiles by role, its header from the cache and the server (on resume and on
 * pull), the user record cached, and the menu to Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends StandInTest {

    private static CustomerDashboardActivity_ dashboard() {
        // Returns a new activity on each call, so each login is followed by a freshly created and
        // resumed screen.
        return Robolectric.buildActivity(CustomerDashboardActivity_.class).setup().get();
    }

    private static int shown(CustomerDashboardActivity_ dashboard, int id) {
        return dashboard.findViewById(id).getVisibility();
    }

    private static String name(CustomerDashboardActivity_ dashboard) {
        return ((TextView) dashboard.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void tilesFollowTheRole() {
        // The three accounts differ in role: the first sees only Delivery, the second only Milk
        // Entry, and the third sees both tiles with the divider between them.
        login("ravi@example.com", "ravi123");
        CustomerDashboardActivity_ dashboard = dashboard();
        assertEquals(View.VISIBLE, shown(dashboard, R.id.linearDelivery));
        assertEquals(View.GONE, shown(dashboard, R.id.linearMilkEntry));
        // Logging in again replaces the session, and the dashboard is rebuilt so it picks up the
        // new role.
        login("mohan@example.com", "mohan123");
        dashboard = dashboard();
        assertEquals(View.GONE, shown(dashboard, R.id.linearDelivery));
        assertEquals(View.VISIBLE, shown(dashboard, R.id.linearMilkEntry));
        login("sunil@example.com", "sunil123");
        dashboard = dashboard();
        assertEquals(View.VISIBLE, shown(dashboard, R.id.linearDelivery));
        assertEquals(View.VISIBLE, shown(dashboard, R.id.verticalDivider));
        assertEquals(View.VISIBLE, shown(dashboard, R.id.linearMilkEntry));
    }

    @Test
    public void headerComesFromTheServerAndTheUserIsCached() {
        login("ravi@example.com", "ravi123");
        final CustomerDashboardActivity_ dashboard = dashboard();
        // The name appears only after the server answers, so the test polls for it.
        await(() -> name(dashboard).equals("Ravi Kumar"));
        // With no photo, the initials text shows the first letters of both names and the image
        // view stays hidden.
        assertEquals("RK", ((TextView) dashboard.findViewById(R.id.userProfilePictureNoProfilePhoto)).getText().toString());
        assertEquals(View.GONE, shown(dashboard, R.id.userProfilePicture));
        // A second DBHandler on the same context reads the records the dashboard wrote.
        final DBHandler db = new DBHandler(dashboard);
        // The user record may be stored after the header is filled, so the test waits for it
        // separately.
        await(() -> db.getUserDetails() != null);
        assertEquals("ravi@example.com", db.getUserDetails().getEmail());
        assertEquals("Ravi", db.getDashboardDetails().getFirstName());
    }

    @Test
    public void cachedHeaderWithPhotoShowsWhenTheServerIsAway() {
        login("ravi@example.com", "ravi123");
        // A dashboard record with a photo address is cached before the screen exists.
        new DBHandler(RuntimeEnvironment.getApplication()).addDashboard(new Dashboard("Old", "Name",
                "http://127.0.0.1:1/photo.png", "Green Meadow Dairy", 5, 0.0, 0, 0.0, 0));
        // With the server stopped, only the cache can fill the header.
        server.stop();
        CustomerDashboardActivity_ dashboard = dashboard();
        // The cached name is checked at once, without waiting, so it must be shown during
        // creation.
        assertEquals("Old Name", name(dashboard));
        // A cached photo address makes the image view visible and hides the initials.
        assertEquals(View.VISIBLE, shown(dashboard, R.id.userProfilePicture));
        assertEquals(View.GONE, shown(dashboard, R.id.userProfilePictureNoProfilePhoto));
        // The failed fetch shows a "Network error" toast, and the cached name stays in place
        // afterwards.
        await(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Old Name", name(dashboard));
    }

    @Test
    public void pullFetchesTheHeaderAgain() {
        login("ravi@example.com", "ravi123");
        final CustomerDashboardActivity_ dashboard = dashboard();
        await(() -> name(dashboard).equals("Ravi Kumar"));
        // A one-element array lets the later callback set a flag that the polling lambda can read.
        final boolean[] renamed = new boolean[1];
        // Only the first name is set, and it is sent straight to the server, so the dashboard can
        // show it only by fetching again.
        User rename = new User();
        rename.setFirstName("Ravindra");
        rename.update(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                renamed[0] = true;
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        await(() -> renamed[0]);
        View layout = dashboard.findViewById(R.id.mSwipeLayout);
        // The header already holds the old name, so the new one can only come from the refetch
        // that the pull starts.
        pullDown(layout);
        await(() -> name(dashboard).equals("Ravindra Kumar"));
    }

    @Test
    public void menuOpensSettings() {
        login("sunil@example.com", "sunil123");
        CustomerDashboardActivity_ dashboard = dashboard();
        View menu = dashboard.findViewById(R.id.menuList);
        // The button's centre on screen is its left edge plus half the width and its top plus half
        // the height.
        int[] place = new int[2];
        menu.getLocationOnScreen(place);
        float x = place[0] + menu.getWidth() / 2f, y = place[1] + menu.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View window = dashboard.getWindow().getDecorView();
        // A down and an up at the same point, 50 ms apart, make a tap that goes through the
        // window's normal touch dispatch rather than performClick.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs queued main-thread work so anything the tap posted has happened before the popup is
        // looked up.
        ShadowLooper.idleMainLooper();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("a tap on the menu button opens no menu", popup);
        // Calls the popup's item listener with the Settings item, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.settings));
        // The started intent must name the Settings activity, and the screen it opens must show
        // the Settings title.
        Intent intent = next(dashboard);
        assertEquals(SettingsActivity_.class.getName(), intent.getComponent().getClassName());
        assertTrue(texts(open(intent)).contains("Settings"));
    }
}
