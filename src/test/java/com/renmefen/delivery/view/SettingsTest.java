/*
 * Drives the settings screen after a login and a stored user row: reading its texts, switching the
 * language, opening change password, and running logout through its confirm dialog. The helpers
 * chain in order. settings() prepares the session and the row before building the activity, and
 * logout() presses the button and checks that a two-button confirm appeared. awaitNext() waits for
 * the next started intent, and assertLoggedOut() checks that intent and the cleared local state.
 * Logout is run both with the server answering and with it stopped, and cancel must leave the
 * session in place.
 */
package com.renmefen.delivery.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.StandInTest;
import com.renmefen.delivery.dbHandler.DBHandler;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.User;
import com.renmefen.sdk.service.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: the language switch, the version, change password, and logout (confirmed, told
 * to the server, local data cleared, login opened).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StandInTest {

    /**
     * The user row is stored before the activity is built, so the screen has local details to show
     * and assertLoggedOut has a row whose removal it can check.
     */
    private static SettingsActivity_ settings() {
        login("ravi@example.com", "ravi123");
        new DBHandler(RuntimeEnvironment.getApplication()).addUser(new User(1, "ravi@example.com", "Ravi", "Kumar",
                "9876500001", null, null, null, null, null, null, null, null, null, null, 1, 6, 1, null));
        return Robolectric.buildActivity(SettingsActivity_.class).setup().get();
    }

    /** Presses logout and returns the confirm dialog. */
    private static Dialog logout(SettingsActivity_ settings) {
        settings.findViewById(R.id.logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.are_you_sure_you_want_to_logout),
                ((TextView) confirm.findViewById(R.id.dialogMessageTV)).getText().toString());
        // A visible cancel layout tells this confirm apart from a dialog that offers only OK but
        // uses the same message view.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.cancelLayout).getVisibility());
        return confirm;
    }

    private static Intent awaitNext(final SettingsActivity_ settings) {
        // The array carries the intent out of the lambda, since captured locals must be
        // effectively final.
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = next(settings)) != null);
        return started[0];
    }

    private static void assertLoggedOut(Intent intent) {
        assertEquals(LoginActivity_.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", PreferencesService.getInstance().retrieveSession());
        assertNull(new DBHandler(RuntimeEnvironment.getApplication()).getUserDetails());
    }

    @Test
    public void showsTheVersionAndTheLanguage() {
        List<String> texts = texts(settings());
        assertTrue(texts.contains("Settings"));
        assertTrue(texts.contains("Version 4.0.2"));
        assertTrue(texts.contains("English"));
    }

    @Test
    public void choosingHindiReopensTheScreenInHindi() {
        SettingsActivity_ settings = settings();
        settings.findViewById(R.id.languageLinearLayout).performClick();
        // Item 1 of the language list saves the code "hi". The activity then finishes, and the
        // screen it starts is opened so its texts can be checked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("hi", PreferencesService.getInstance().retrieveSelectedLanguage());
        assertTrue(settings.isFinishing());
        List<String> texts = texts(open(next(settings)));
        assertTrue(texts.contains("सेटिंग्स"));
        assertTrue(texts.contains("संस्करण 4.0.2"));
    }

    @Test
    public void changePasswordOpens() {
        SettingsActivity_ settings = settings();
        settings.findViewById(R.id.passwordChange).performClick();
        assertEquals(ChangePasswordActivity_.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void confirmedLogoutEndsTheSessionEverywhereAndOpensLogin() {
        SettingsActivity_ settings = settings();
        // The token is kept before logout so it can be put back afterwards.
        String session = PreferencesService.getInstance().retrieveSession();
        logout(settings).findViewById(R.id.okPressed).performClick();
        assertLoggedOut(awaitNext(settings));
        assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast());
        // The server no longer knows the session.
        PreferencesService.getInstance().saveSession(session, 1, 6, 1);
        final String[] error = new String[1];
        new User().getUser(new ResponseCallback<User>() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        });
        // Only onError fills the slot, so the wait ends once the request is refused.
        await(() -> error[0] != null);
        assertEquals("Unauthorized", error[0]);
    }

    @Test
    public void cancelKeepsTheSession() {
        SettingsActivity_ settings = settings();
        Dialog confirm = logout(settings);
        confirm.findViewById(R.id.cancelPressed).performClick();
        assertFalse(confirm.isShowing());
        // Cancel starts no screen, so next() finds nothing.
        assertNull(next(settings));
        assertFalse(PreferencesService.getInstance().retrieveSession().isEmpty());
    }

    @Test
    public void logoutWithoutTheServerStillClearsTheDevice() {
        SettingsActivity_ settings = settings();
        // With the server stopped the logout request fails, yet the device must still be cleared
        // and login opened.
        server.stop();
        logout(settings).findViewById(R.id.okPressed).performClick();
        assertLoggedOut(awaitNext(settings));
        assertEquals(settings.getString(R.string.logout_successfully), ShadowToast.getTextOfLatestToast());
    }
}
