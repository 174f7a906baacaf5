/*
 * Gives subclasses protected message calls that forward arguments unchanged to the object from the
 * inherited init(), wrapping the caller's callback in a new GraphUserCallback; no state is kept.
 */
package com.renmefen.sdk.service.implementation;

import com.google.gson.JsonObject;
import com.renmefen.sdk.callback.GraphUserCallback;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.module.MessageModule;

public abstract class MessageServiceImpl extends MessageModule {

    protected void getMessageList(ResponseCallback<Object> responseCallback) {

        init().getMessages(new GraphUserCallback<>(responseCallback));

    }

    /**
     * The JsonObject body goes through unchanged to messageRead.
     */
    protected void readMessage(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().messageRead(jsonObject, new GraphUserCallback<>(responseCallback));
    }

    /**
     * dairyId travels beside the body, not inside it.
     */
    protected void messageSend(Integer dairyId, JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().sendMessage(dairyId, jsonObject, new GraphUserCallback<>(responseCallback));

    }

    /**
     * userId selects whose chat is fetched; it is passed through unchecked.
     */
    protected void getChatMessageList(Integer userId, ResponseCallback<Object> responseCallback) {

        init().getChatMessages(userId, new GraphUserCallback<>(responseCallback));

    }

}
