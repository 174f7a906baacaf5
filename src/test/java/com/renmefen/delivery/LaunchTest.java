/*
 * Builds the welcome screen, advances the main looper past its delay and checks which screen it
 * starts. With preferences cleared, that is the language selection; after a login has stored a
 * session, it is the customer dashboard, opened with its task cleared.
 */
package com.renmefen.delivery;

import android.content.Intent;

import com.renmefen.delivery.view.CustomerDashboardActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The splash, then the language choice or, with a stored session, the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends StandInTest {

    private static Intent afterSplash() {
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        // Nothing may start before the delay; the 1500 ms idle then runs the delayed start, and a
        // longer delay would leave next() null here.
        assertNull(next(welcome));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return next(welcome);
    }

    @Test
    public void freshInstallShowsTheLanguageChoice() {
        Intent intent = afterSplash();
        assertEquals(LanguageSelectionActivity_.class.getName(), intent.getComponent().getClassName());
        assertTrue(texts(open(intent)).contains("English"));
    }

    @Test
    public void storedSessionOpensTheDashboard() {
        // Logs in against the test server and stores the session before the welcome screen is
        // built.
        login("ravi@example.com", "ravi123");
        Intent intent = afterSplash();
        assertEquals(CustomerDashboardActivity_.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        final CustomerDashboardActivity_ dashboard = open(intent);
        // The name arrives asynchronously, so await runs the main looper until it is shown or ten
        // seconds pass.
        await(() -> texts(dashboard).contains("Ravi Kumar"));
    }
}
