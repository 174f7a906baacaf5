/*
 * Signs in through the login screen by typing an id and password and tapping the button. The
 * result is read as a started intent, a toast or a dialog message. Accepted accounts open the
 * dashboard as a new task and leave the role and user id in preferences. A refused role gets the
 * incorrect-login toast and keeps no session. Server errors and field checks show their messages
 * without leaving the screen.
 */
package com.renmefen.delivery.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.StandInTest;
import com.renmefen.sdk.service.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Login by email or mobile; dialogs for empty or badly formed fields; only roles 4, 6 and 7
 * enter, others get the "incorrect" toast; a server error is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTest {

    private LoginActivity_ signIn(String loginId, String password) {
        // Each call builds a new login screen, so the typed values and any dialog belong to that
        // attempt only.
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.emailET)).setText(loginId);
        ((EditText) login.findViewById(R.id.passwordET)).setText(password);
        login.findViewById(R.id.customerLoginBT).performClick();
        return login;
    }

    private static Intent awaitNext(final LoginActivity_ login) {
        // The one-element array keeps the intent the polled lambda found. The method asks next
        // until it gives a non-null intent, then returns that intent.
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = next(login)) != null);
        return started[0];
    }

    private static String toast() {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String dialogMessage() {
        // Reads the message line of the custom layout in the most recent dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customDialogMessageTV)).getText().toString();
    }

    @Test
    public void deliveryBoyEntersTheDashboardAsANewTask() {
        Intent intent = awaitNext(signIn("ravi@example.com", "ravi123"));
        assertEquals(CustomerDashboardActivity_.class.getName(), intent.getComponent().getClassName());
        // Only these two flag bits are compared, masked out of all the flags. Together they make
        // the dashboard the root of a fresh task, so Back does not return to login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The role id and user id of the account are kept in preferences after a successful login.
        assertEquals(Integer.valueOf(6), PreferencesService.getInstance().retrieveRoleId());
        assertEquals(Integer.valueOf(1), PreferencesService.getInstance().retrieveUserId());
    }

    @Test
    public void milkingManEntersWithHisMobileNumber() {
        // A ten-digit mobile number is accepted as the login id instead of an email.
        Intent intent = awaitNext(signIn("9876500002", "mohan123"));
        assertEquals(CustomerDashboardActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(Integer.valueOf(4), PreferencesService.getInstance().retrieveRoleId());
    }

    @Test
    public void ownerIsToldTheLoginIsIncorrectAndStays() {
        LoginActivity_ login = signIn("owner@example.com", "owner123");
        // The refusal uses the app's own string resource, not a server message.
        assertEquals(login.getString(R.string.email_or_password_incorrect), toast());
        assertNull(next(login));
        // The stored session is an empty string, so nothing from this login was kept.
        assertEquals("", PreferencesService.getInstance().retrieveSession());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity_ login = signIn("ravi@example.com", "wrong");
        // A rejected password shows the server's message text.
        assertEquals("Invalid login id or password", toast());
        assertNull(next(login));
    }

    @Test
    public void emptyOrBadlyFormedFieldsGetADialogAndNoRequest() {
        // The three checks run in order: an empty id, an empty password, then an id that passes
        // neither the email check nor the phone check.
        LoginActivity_ login = signIn("", "ravi123");
        assertEquals(login.getString(R.string.email_or_phone_is_required), dialogMessage());
        login = signIn("ravi@example.com", "");
        assertEquals(login.getString(R.string.password_required), dialogMessage());
        login = signIn("98765", "ravi123");
        assertEquals(login.getString(R.string.enter_email_or_phone_number), dialogMessage());
        // Draining the looper first shows that none of the three attempts started a screen or
        // produced a toast.
        ShadowLooper.idleMainLooper();
        assertNull(next(login));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
