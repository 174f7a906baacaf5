/*
 * Runs the forgot-password screen as it is reached from login: a tap on the link opens it, then an
 * email is typed and submitted. The outcome is read from the toast, from the field error and from
 * whether the screen is finishing. Three cases cover a known email, an email the server rejects,
 * and one whose format is refused before any request.
 */
package com.renmefen.delivery.view;

import android.widget.EditText;

import com.renmefen.delivery.R;
import com.renmefen.delivery.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Forgot password, opened from login: the email is checked, the reset asked, a toast, back.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends StandInTest {

    private ForgotPasswordActivity_ submit(String email) {
        LoginActivity_ login = org.robolectric.Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.forgotPassword).performClick();
        // The screen opened is whatever intent the link's tap started on the login activity.
        ForgotPasswordActivity_ forgot = open(next(login));
        ((EditText) forgot.findViewById(R.id.emailET)).setText(email);
        forgot.findViewById(R.id.save).performClick();
        return forgot;
    }

    private static String toast() {
        // The toast follows the server's reply, so the helper waits until one has been shown.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void knownEmailAsksTheResetAndGoesBack() {
        ForgotPasswordActivity_ forgot = submit("ravi@example.com");
        // A success toast comes with the screen closing.
        assertEquals(forgot.getString(R.string.password_reset_success), toast());
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void unknownEmailShowsTheServersMessageAndStays() {
        ForgotPasswordActivity_ forgot = submit("nobody@example.com");
        // On refusal, the server's own message text is shown and the screen stays open.
        assertEquals("No account uses the email nobody@example.com", toast());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void badlyFormedEmailIsMarkedAndNotSent() {
        ForgotPasswordActivity_ forgot = submit("ravi@example");
        EditText email = (EditText) forgot.findViewById(R.id.emailET);
        // The bad address is marked on the field itself.
        assertEquals(forgot.getString(R.string.email_incorrect), String.valueOf(email.getError()));
        ShadowLooper.idleMainLooper();
        // Once the looper is drained, no toast has appeared, so no reply came back and the screen
        // is still open.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
    }
}
