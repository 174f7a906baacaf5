/*
 * Checks what happens when the dashboard opens with a session token that the server rejects. The
 * login screen is started with the task cleared, an "Unauthorized" toast is shown, and the saved
 * session, the role and the stored dairy are all wiped. The session and the dairy are stored
 * before the activity is built, because the dashboard's first request is what meets the refusal.
 */
package com.renmefen.delivery.view;

import android.content.Intent;

import com.renmefen.delivery.StandInTest;
import com.renmefen.delivery.dbHandler.DBHandler;
import com.renmefen.sdk.object.Dairy;
import com.renmefen.sdk.service.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A 401 answer shows "Unauthorized", clears the local data and opens login.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest extends StandInTest {

    @Test
    public void expiredSessionClearsTheDeviceAndOpensLogin() {
        // A session the server does not know, as one that has expired.
        PreferencesService.getInstance().saveSession("expired-session", 1, 6, 1);
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        db.addDairy(new Dairy(1, "Green Meadow Dairy", "9876500100", "12 Lake Road", null, "Nashik",
                "Maharashtra", "422001", 1, "2019-04-01", null, null, 4));
        final CustomerDashboardActivity_ dashboard = Robolectric.buildActivity(CustomerDashboardActivity_.class).setup().get();
        // A one-element array hands the started intent out of the lambda, because a lambda can
        // only capture effectively final locals. await keeps re-running the check until an intent
        // has been started.
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = next(dashboard)) != null);
        assertEquals(LoginActivity_.class.getName(), started[0].getComponent().getClassName());
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferencesService.getInstance().retrieveSession());
        // Once the role is cleared, retrieveRoleId reads back 0, not null.
        assertEquals(Integer.valueOf(0), PreferencesService.getInstance().retrieveRoleId());
        assertNull(new DBHandler(RuntimeEnvironment.getApplication()).getDairy());
    }
}
