/*
 * Drives the language selection screen under Robolectric. A button click must store the language
 * code in PreferencesService and start the login screen, which is then built from that intent and
 * searched for its visible text. The base class clears preferences before each test, so every test
 * starts with no language stored.
 */
package com.renmefen.delivery;

import android.content.Intent;

import com.renmefen.delivery.view.LoginActivity_;
import com.renmefen.sdk.service.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The language choice stores English or Hindi, the app's text follows it, and login opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends StandInTest {

    /**
     * setup() runs the screen through create, start and resume, so its buttons exist for
     * findViewById.
     */
    private static LanguageSelectionActivity_ choice() {
        return Robolectric.buildActivity(LanguageSelectionActivity_.class).setup().get();
    }

    @Test
    public void hindiIsStoredAndLoginOpensInHindi() {
        LanguageSelectionActivity_ choice = choice();
        choice.findViewById(R.id.hindiBT).performClick();
        assertEquals("hi", PreferencesService.getInstance().retrieveSelectedLanguage());
        Intent intent = next(choice);
        assertEquals(LoginActivity_.class.getName(), intent.getComponent().getClassName());
        // The login screen is opened from the started intent, and its shown texts must include the
        // Hindi label.
        assertTrue(texts(open(intent)).contains("लॉगिन"));
    }

    @Test
    public void englishAfterHindiTurnsTheTextBack() {
        LanguageSelectionActivity_ choice = choice();
        choice.findViewById(R.id.hindiBT).performClick();
        choice.findViewById(R.id.englishBT).performClick();
        assertEquals("en", PreferencesService.getInstance().retrieveSelectedLanguage());
        // Each click records a started intent; this call removes one, so the following next()
        // returns the other.
        next(choice);
        assertTrue(texts(open(next(choice))).contains("LOGIN"));
    }
}
