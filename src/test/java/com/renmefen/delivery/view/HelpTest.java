/*
 * Opens the help screen from the dashboard tile and checks the dairy contact it shows. With
 * nothing cached, the screen fetches the dairy and stores it. With an older dairy cached, the
 * screen shows that first, and a pull on the swipe layout replaces it with the server's. The last
 * test taps both phone numbers and reads the dial intents they start.
 */
package com.renmefen.delivery.view;

import android.content.Intent;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Help, opened from the dashboard: the dairy's contact from the cache or the server, pull to
 * refresh, and the two numbers open the dialer.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends StandInTest {

    private static HelpActivity_ help() {
        login("ravi@example.com", "ravi123");
        CustomerDashboardActivity_ dashboard = Robolectric.buildActivity(CustomerDashboardActivity_.class).setup().get();
        dashboard.findViewById(R.id.linearHelp).performClick();
        return open(next(dashboard));
    }

    private static String dairyName(HelpActivity_ help) {
        return ((TextView) help.findViewById(R.id.customerHelpNameTV)).getText().toString();
    }

    private static void cacheOldDairy() {
        // Stores a dairy record before the help screen opens, so the screen has a cached one to
        // show first.
        new DBHandler(RuntimeEnvironment.getApplication()).addDairy(new Dairy(1, "Old Dairy", "9000000000",
                "1 Old Road", null, "Pune", "Maharashtra", "411001", 1, "2019-04-01", null, null, 4));
    }

    @Test
    public void dairyIsFetchedAndCachedWhenNoneIsStored() {
        final HelpActivity_ help = help();
        // The dairy name arrives asynchronously, so the test waits for it before reading the other
        // texts.
        await(() -> dairyName(help).equals("Green Meadow Dairy"));
        List<String> texts = texts(help);
        assertTrue(texts.contains("Help"));
        assertTrue(texts.contains("12 Lake Road"));
        // The state and postal code share one line, joined by " - ".
        assertTrue(texts.contains("Maharashtra - 422001"));
        assertTrue(texts.contains("9876500100"));
        // The fetched dairy was also written to the local database.
        assertNotNull(new DBHandler(help).getDairy());
    }

    @Test
    public void cachedDairyShowsAndPullFetchesTheServers() {
        cacheOldDairy();
        final HelpActivity_ help = help();
        // The cached name is read without waiting, so it must show during creation, before any
        // fetch answers.
        assertEquals("Old Dairy", dairyName(help));
        final SwipeRefreshLayout layout = (SwipeRefreshLayout) help.findViewById(R.id.mSwipeLayout);
        pullDown(layout);
        // Waits for both the new name and the end of the refresh spinner, so the refresh has
        // finished before the database is read.
        await(() -> dairyName(help).equals("Green Meadow Dairy") && !layout.isRefreshing());
        assertEquals("Green Meadow Dairy", new DBHandler(help).getDairy().getName());
    }

    @Test
    public void theTwoNumbersOpenTheDialer() {
        final HelpActivity_ help = help();
        await(() -> dairyName(help).equals("Green Meadow Dairy"));
        // Each number starts an ACTION_DIAL intent with a tel: URI, which opens the dialer with
        // the number filled in but does not place the call.
        help.findViewById(R.id.customerHelpPhoneTV).performClick();
        Intent dial = next(help);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500100", dial.getDataString());
        // The corporate number is checked through the second intent started, after the dairy's
        // own.
        help.findViewById(R.id.corporateHelpPhoneTV).performClick();
        assertEquals("tel:5550100123", next(help).getDataString());
    }
}
