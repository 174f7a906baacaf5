package com.renmefen.sdk.manager;

import android.text.TextUtils;

import com.renmefen.sdk.service.PreferencesService;

/**
 * Answers whether a user is logged in and forgets the login, on top of the session values that
 * PreferencesService keeps. It holds no state of its own.
 */
public class UserManager {

    /**
     * Saving this empty id makes hasSession false, since TextUtils.isEmpty covers both null and
     * empty.
     */
    private static final String NO_SESSION = "";
    private static final Integer NO_ID = 0;

    /**
     * Created on first use by getInstance.
     */
    private static UserManager instance;

    private UserManager() {
    }

    /**
     * Synchronized so two threads calling this first cannot each build a separate instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * True when a non-empty session id is stored. The dairy, role and user ids are not looked at.
     */
    public boolean hasSession() {
        return !TextUtils.isEmpty(PreferencesService.getInstance().retrieveSession());
    }

    /**
     * Overwrites the session id with "" and the dairy, role and user ids with 0, which is what
     * PreferencesService returns when nothing is stored. Other values, such as the selected
     * language and the notification token, are kept, unlike PreferencesService.clear().
     */
    public void clearSession() {
        // After this, hasSession returns false until a new session is saved.
        PreferencesService.getInstance().saveSession(NO_SESSION, NO_ID, NO_ID, NO_ID);
    }
}
