/*
 * Checks that pulling to refresh on the help screen, once the connectivity manager reports no
 * active network, shows the internet-problem dialog and leaves the swipe layout idle. After the
 * dialog is dismissed and the main looper runs, the screen still shows the dairy that was written
 * to the local database before the activity was built. Storing the dairy first gives the name
 * label a known value to compare against.
 */
package com.renmefen.delivery.view;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.StandInTest;
import com.renmefen.delivery.dbHandler.DBHandler;
import com.renmefen.sdk.object.Dairy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pull to refresh without network shows the internet dialog and asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest extends StandInTest {

    @Test
    public void pullWithoutNetworkShowsTheInternetDialog() {
        login("ravi@example.com", "ravi123");
        new DBHandler(RuntimeEnvironment.getApplication()).addDairy(new Dairy(1, "Old Dairy", "9000000000",
                "1 Old Road", null, "Pune", "Maharashtra", "411001", 1, "2019-04-01", null, null, 4));
        HelpActivity_ help = Robolectric.buildActivity(HelpActivity_.class).setup().get();
        // The network is cleared only after setup(), so the pull that follows is the step that
        // meets the missing network.
        shadowOf((ConnectivityManager) help.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout layout = (SwipeRefreshLayout) help.findViewById(R.id.mSwipeLayout);
        pullDown(layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(help.getString(R.string.internet_problem),
                ((TextView) dialog.findViewById(R.id.dialogMessageTV)).getText().toString());
        // The pull makes no request here, so the refresh spinner must not be left running.
        assertFalse(layout.isRefreshing());
        dialog.findViewById(R.id.okPressed).performClick();
        assertFalse(dialog.isShowing());
        // Work posted to the main looper runs within this second before the name label is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Old Dairy", ((TextView) help.findViewById(R.id.customerHelpNameTV)).getText().toString());
    }
}
