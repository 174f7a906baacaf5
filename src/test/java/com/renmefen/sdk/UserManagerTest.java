/*
 * Clears the SDK's stored preferences, saves a session and then clears it. The test checks whether
 * a session counts as active, which role is read back, and that clearing the session keeps the
 * chosen language.
 */
package com.renmefen.sdk;

import com.renmefen.sdk.manager.UserManager;
import com.renmefen.sdk.object.LoginResponse;
import com.renmefen.sdk.service.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The stored session that decides whether the app opens the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void sessionAfterSaveAndClear() {
        PreferencesService preferences = PreferencesService.getInstance();
        // Starts from empty preferences, so the first isActive check sees no session at all.
        preferences.clear();
        // A language is set before the session so that the last assertion can show it survives
        // clearSession.
        preferences.updateLanguage(org.robolectric.RuntimeEnvironment.getApplication(), "hi");
        assertFalse(new LoginResponse().isActive());

        // The arguments are session id, dairy id 1, role 6 and user id 11, in that order.
        preferences.saveSession("s-1", 1, 6, 11);
        assertTrue(UserManager.getInstance().hasSession());
        assertEquals(Integer.valueOf(6), new LoginResponse().getRole());

        UserManager.getInstance().clearSession();
        assertFalse(new LoginResponse().isActive());
        // After clearSession the role and user ids read back as 0, not null.
        assertEquals(Integer.valueOf(0), preferences.retrieveRoleId());
        assertEquals(Integer.valueOf(0), preferences.retrieveUserId());
        assertEquals("hi", preferences.retrieveSelectedLanguage());
    }
}
