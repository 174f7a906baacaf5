/*
 * Holds the session data returned by registration or login and exposes the account calls of the
 * login service. Register and login pass a UserCallback, which fills this same instance from the
 * reply through toObject and hands it to the caller. Logout clears stored preferences once the
 * server call succeeds. The role, user and dairy getters read PreferencesService instead of the
 * fields. The object can also be passed between Android components as a Parcelable.
 */
package com.renmefen.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.manager.UserManager;
import com.renmefen.sdk.service.PreferencesService;
import com.renmefen.sdk.service.implementation.LoginServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends LoginServiceImpl implements Parcelable {

    private static final String SESSION_ID = "sessionId";
    private static final String DAIRY_ID = "dairyId";
    private static final String ROLE_ID = "roleId";
    private static final String USER_ID = "userId";
    private static final String SUCCESS = "SUCCESS";

    /**
     * Public as well as exposed through setters, so code can change them without going through
     * toObject.
     */
    public String sessionId;
    public Integer dairyId;
    public Integer roleId;
    public Integer userId;

    public LoginResponse() {
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setDairyId(Integer dairyId) {
        this.dairyId = dairyId;
    }

    public Integer getDairyId() {
        return dairyId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void register(String mobile, String password, String facebookId, String googleId,
                         final ResponseCallback<LoginResponse> responseCallback) {

        // Success delivers this instance, now filled from the reply, rather than a new
        // LoginResponse.
        create(mobile, password, facebookId, googleId, new UserCallback(responseCallback));
    }

    public void login(String loginId, String password, String facebookId, String googleId,
                      final ResponseCallback<LoginResponse> responseCallback) {
        // Shares UserCallback with register, so both calls parse the reply the same way and report
        // a JSON error through onError.
        userLogin(loginId, password, facebookId, googleId, new UserCallback(responseCallback));
    }

    public void logout(final ResponseCallback<String> callback) {
        logoutUser(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // Preferences are cleared only after the server confirms logout; on error, the
                // stored values stay in place.
                PreferencesService.getInstance().clear();
                callback.onSuccess(SUCCESS);
            }

            @Override
            public void onError(String e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Answers from UserManager's session state, not from sessionId on this object.
     */
    public boolean isActive() {
        return UserManager.getInstance().hasSession();
    }

    public void resetPassword(String email, final ResponseCallback<String> responseCallback) {
        passwordReset(email, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                responseCallback.onSuccess(SUCCESS);
            }

            @Override
            public void onError(String e) {
                responseCallback.onError(e);
            }
        });
    }

    private void clearSession() {
        UserManager.getInstance().clearSession();
    }

    /**
     * Like getUser and dairyId below, returns the stored preference value, which can differ from
     * the roleId field set by toObject.
     */
    public Integer getRole() {
        return PreferencesService.getInstance().retrieveRoleId();
    }

    public Integer getUser() {
        return PreferencesService.getInstance().retrieveUserId();
    }

    public Integer dairyId() {
        return PreferencesService.getInstance().retrieveDairyId();
    }

    /**
     * Mutates and returns this instance, so every callback that uses it receives the same object.
     */
    public LoginResponse toObject(JSONObject userJson) throws JSONException {
        setSessionId(JsonHelper.getString(userJson, SESSION_ID));
        setDairyId(JsonHelper.getInteger(userJson, DAIRY_ID));
        setRoleId(JsonHelper.getInteger(userJson, ROLE_ID));
        setUserId(JsonHelper.getInteger(userJson, USER_ID));
        return this;
    }

    /**
     * Inner class, so toObject in onSuccess writes into the enclosing LoginResponse.
     */
    private class UserCallback implements ResponseCallback<Object> {

        ResponseCallback<LoginResponse> responseCallback;

        public UserCallback(ResponseCallback<LoginResponse> responseCallback) {
            this.responseCallback = responseCallback;
        }

        @Override
        public void onSuccess(Object response) {
            try {
                responseCallback.onSuccess(toObject((JSONObject) response));
            } catch (JSONException e) {
                e.printStackTrace();
                responseCallback.onError(e.getMessage());
            }
        }

        @Override
        public void onError(String e) {
            responseCallback.onError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Integers go through writeValue so a null survives the round trip; the order here must match
     * the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sessionId);
        parcel.writeValue(dairyId);
        parcel.writeValue(roleId);
        parcel.writeValue(userId);
    }

    private LoginResponse(Parcel in) {
        // The Integer class loader is enough for readValue, since only a String and boxed Integers
        // are written.
        ClassLoader classLoader = Integer.class.getClassLoader();
        sessionId = in.readString();
        dairyId = (Integer) in.readValue(classLoader);
        roleId = (Integer) in.readValue(classLoader);
        userId = (Integer) in.readValue(classLoader);
    }

    public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel source) {
            return new LoginResponse(source);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };

}
