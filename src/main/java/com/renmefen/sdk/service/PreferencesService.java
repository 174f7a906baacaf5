/*
 * Keeps session, id, date, shift, language and notification-token values in one private
 * SharedPreferences file, reached through a single lazily created instance. Each save method opens
 * an editor, writes its keys and calls apply(), so later reads see the value at once while the
 * disk write runs in the background. Reads fall back to a fixed value when a key is absent: 0 for
 * numbers, an empty string for most strings, and null from getParentActivity and getDate. clear()
 * wipes every key in the file at once.
 */
package com.renmefen.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.renmefen.sdk.android.RenmefenSDK;

import java.util.Locale;

public class PreferencesService {

    /**
     * Name of the preference file; every read and write in this class goes to this one file.
     */
    private final String PREFERENCES = "dairy_preferences";
    private SharedPreferences sharedPreferences;

    /**
     * Key names inside the file; each save and its matching read must use the same constant, and
     * clear() removes all of them.
     */
    private final String SESSION_ID = "sessionId";
    private final String DAIRY_ID = "dairyId";
    private final String ROLE_ID = "roleId";
    private final String USER_ID = "userId";
    private final String LANGUAGE_ID = "language_id";
    private final String MILKCOLLECTION_ID = "milkCollectionId";
    private final String PARENT_ACTIVITY = "parentActivity";
    private final String DATE = "date";
    private final String SHIFT = "shift";
    private final String GCM_TOKEN = "gcm_token";

    /**
     * Built on the first getInstance call and then held in this static field for the rest of the
     * process.
     */
    private static PreferencesService instance;

    private PreferencesService() {
        // Needs RenmefenSDK to hold an application context before the first getInstance call.
        sharedPreferences = RenmefenSDK.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads racing on the first call cannot each build an instance.
     */
    public static synchronized PreferencesService getInstance() {

        if (instance == null) {
            instance = new PreferencesService();
        }

        return instance;
    }

    /**
     * Writes all four session values in one editor, so they become visible together. putInt
     * unboxes the Integer arguments, so a null dairyId, roleId or userId throws
     * NullPointerException before apply() runs and nothing is saved. The Void return is always
     * null.
     */
    public Void saveSession(String sessionId, Integer dairyId, Integer roleId, Integer userId) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SESSION_ID, sessionId);
        editor.putInt(DAIRY_ID, dairyId);
        editor.putInt(ROLE_ID, roleId);
        editor.putInt(USER_ID, userId);
        editor.apply();

        return null;
    }


    /**
     * Empty string when no session was saved or after clear().
     */
    public String retrieveSession() {
        return sharedPreferences.getString(SESSION_ID, "");
    }

    /**
     * The three id getters fall back to 0 when the key is absent, so a stored 0 and a missing
     * value look the same.
     */
    public Integer retrieveRoleId() {
        return sharedPreferences.getInt(ROLE_ID, 0);
    }

    public Integer retrieveUserId() {
        return sharedPreferences.getInt(USER_ID, 0);
    }

    public Integer retrieveDairyId() {
        return sharedPreferences.getInt(DAIRY_ID, 0);
    }

    /**
     * A null argument throws NullPointerException when putInt unboxes it.
     */
    public void saveMilkCollectionId(Integer milkCollectionId){

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(MILKCOLLECTION_ID, milkCollectionId);
        editor.apply();
    }

    /**
     * Returns 0 after removeMilkCollectionId or clear().
     */
    public Integer retrieveMilkCollectionId() {
        return sharedPreferences.getInt(MILKCOLLECTION_ID, 0);
    }

    public void saveParentActivity(String parentActivity){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARENT_ACTIVITY, parentActivity);
        editor.apply();
    }

    public String getParentActivity(){
        // Both a missing key and a stored empty string map to null; for example a saved "Home"
        // comes back as "Home", a saved "" as null.
        return !this.sharedPreferences.getString(PARENT_ACTIVITY, "").equals("") ? sharedPreferences.getString(PARENT_ACTIVITY, "") : null;
    }

    /**
     * Always returns true; apply() reports no outcome, so the result says nothing about the disk
     * write.
     */
    public boolean removeMilkCollectionId(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(MILKCOLLECTION_ID);
        editor.apply();
        return true;
    }

    /**
     * The string is stored as given, with no format check.
     */
    public void saveDate(String date){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DATE, date);
        editor.apply();
    }

    public void saveShift(Integer shift){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SHIFT, shift);
        editor.apply();
    }

    /**
     * Always returns true; after it, getShift gives 0.
     */
    public boolean removeShift(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(SHIFT);
        editor.apply();
        return true;
    }

    public String getDate(){
        // Same mapping as getParentActivity: missing or empty gives null.
        return !this.sharedPreferences.getString(DATE, "").equals("") ? sharedPreferences.getString(DATE, "") : null;
    }

    public boolean removeDate(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(DATE);
        editor.apply();
        return true;
    }

    /**
     * 0 both when no shift was saved and after removeShift, so callers cannot tell a stored shift
     * 0 from none.
     */
    public Integer getShift(){
        return sharedPreferences.getInt(SHIFT, 0);
    }


    public void saveGcmNotificationToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(GCM_TOKEN, token);
        editor.apply();
    }


    public String retrieveGcmNotificationToken() {
        return sharedPreferences.getString(GCM_TOKEN, "");
    }

    /**
     * Removes every key in the file, including the language and notification token, not only the
     * session; always returns null.
     */
    public Void clear() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        return null;
    }


    /**
     * Saves lang, then switches the given context's resources to it. TextUtils.isEmpty treats null
     * and "" alike, so either applies Locale.getDefault(); for example "fr" applies new
     * Locale("fr"), while "" applies the device default.
     */
    public void updateLanguage(Context ctx, String lang) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LANGUAGE_ID, lang);
        editor.apply();
        Configuration cfg = new Configuration();
        if (!TextUtils.isEmpty(lang))
            cfg.locale = new Locale(lang);
        else
            cfg.locale = Locale.getDefault();


        Resources resources = ctx.getResources();
        resources.updateConfiguration(cfg, null);
    }

    /**
     * Returns the stored string as is; reading it does not reapply the locale.
     */
    public String retrieveSelectedLanguage() {
        return sharedPreferences.getString(LANGUAGE_ID, "");
    }

}
