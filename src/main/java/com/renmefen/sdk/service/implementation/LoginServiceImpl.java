/*
 * Builds Gson request bodies for login, registration and password reset and forwards them, or a
 * bare logout, to the object from the inherited init(boolean), wrapping the caller's callback in a
 * new GraphUserCallback. The three body-building calls pass false to init and only logoutUser
 * passes true.
 */
package com.renmefen.sdk.service.implementation;

import com.google.gson.JsonObject;
import com.renmefen.sdk.callback.GraphUserCallback;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.module.LoginModule;

public abstract class LoginServiceImpl extends LoginModule {

    /**
     * The four arguments plus a fixed device of "android" go into the body; Gson's addProperty
     * records a null String as JsonNull rather than leaving the field out.
     */
    protected void userLogin(String loginId, String password, String facebookId, String googleId, ResponseCallback<Object> responseCallback) {

        JsonObject params = new JsonObject();
        params.addProperty("loginId", loginId);
        params.addProperty("password", password);
        params.addProperty("facebookId", facebookId);
        params.addProperty("googleId", googleId);
        params.addProperty("device", "android");

        init(false).login(params, new GraphUserCallback<>(responseCallback));

    }

    /**
     * Same body shape as userLogin except the first field is mobile instead of loginId.
     */
    protected void create(String mobile, String password, String facebookId, String googleId, ResponseCallback<Object> responseCallback) {

        JsonObject params = new JsonObject();
        params.addProperty("mobile", mobile);
        params.addProperty("password", password);
        params.addProperty("facebookId", facebookId);
        params.addProperty("googleId", googleId);
        params.addProperty("device", "android");

        init(false).register(params, new GraphUserCallback<>(responseCallback));

    }

    /**
     * The body carries only the email field.
     */
    protected void passwordReset(String email, ResponseCallback<Object> responseCallback) {

        JsonObject params = new JsonObject();
        params.addProperty("email", email);

        init(false).forgotPassword(params, new GraphUserCallback<>(responseCallback));

    }

    /**
     * Sends no body; only the callback is passed on.
     */
    protected void logoutUser(ResponseCallback<Object> responseCallback) {

        init(true).logout(new GraphUserCallback<>(responseCallback));

    }

}
