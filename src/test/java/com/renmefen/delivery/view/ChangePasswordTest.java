/*
 * Drives the change-password screen the way a user reaches it: sign in, open Settings, tap the
 * password row and open the screen that tap started. The save helper fills both fields and fires
 * the save menu item. One test waits for the screen to finish and then signs in with the new
 * password. The other feeds three invalid pairs and reads the error set on each field.
 */
package com.renmefen.delivery.view;

import android.widget.EditText;

import com.renmefen.delivery.R;
import com.renmefen.delivery.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Change password, opened from settings: empty, mismatch and format checks; the new password
 * saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends StandInTest {

    private static ChangePasswordActivity_ screen() {
        login("ravi@example.com", "ravi123");
        // setup() takes the activity through create, start and resume, so its views and click
        // handlers exist before the tap.
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        settings.findViewById(R.id.passwordChange).performClick();
        return open(next(settings));
    }

    private static void save(ChangePasswordActivity_ screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.newPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.confirmPassword)).setText(confirm);
        shadowOf(screen).clickMenuItem(R.id.save);
    }

    private static String error(ChangePasswordActivity_ screen, int id) {
        // String.valueOf turns a missing error into "null", so a field that was not marked fails
        // the comparison instead of throwing.
        return String.valueOf(((EditText) screen.findViewById(id)).getError());
    }

    @Test
    public void newPasswordIsSavedAndLogsIn() {
        final ChangePasswordActivity_ screen = screen();
        assertTrue(texts(screen).contains("Change Password"));
        save(screen, "fresh123", "fresh123");
        // The save is answered asynchronously, so the test polls until the screen closes instead
        // of checking at once.
        await(screen::isFinishing);
        // A login with the new password is the final check that the server kept it.
        login("ravi@example.com", "fresh123");
    }

    @Test
    public void emptyMismatchedAndWeakPasswordsAreMarkedAndNotSent() {
        ChangePasswordActivity_ screen = screen();
        // An empty confirmation is marked on the confirm field, not on the new-password field.
        save(screen, "fresh123", "");
        assertEquals(screen.getString(R.string.confirm_password_required), error(screen, R.id.confirmPassword));
        save(screen, "fresh123", "fresh124");
        assertEquals(screen.getString(R.string.password_mismatch), error(screen, R.id.confirmPassword));
        // Both fields match here, so only the format check on the new password can mark it.
        save(screen, "freshly", "freshly");
        assertEquals(screen.getString(R.string.invalid_password), error(screen, R.id.newPassword));
        // Runs any queued main-thread work before checking that the screen is still open.
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
    }
}
