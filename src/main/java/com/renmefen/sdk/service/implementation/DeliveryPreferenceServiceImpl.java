/*
 * Gives subclasses two protected delivery-preference calls that forward their arguments to the
 * object from the inherited init(), wrapping the caller's callback in a new GraphUserCallback;
 * nothing is returned or stored.
 */
package com.renmefen.sdk.service.implementation;

import com.google.gson.JsonObject;
import com.renmefen.sdk.callback.GraphUserCallback;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.module.DeliveryPreferenceModule;

public abstract class DeliveryPreferenceServiceImpl extends DeliveryPreferenceModule {

    /**
     * userId is passed through unchecked.
     */
    protected void getDeliveryPreference(Integer userId, ResponseCallback<Object> responseCallback) {

        init().getDeliveryPreference(userId, new GraphUserCallback<>(responseCallback));

    }

    protected void add(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().addDeliveryPreference(jsonObject, new GraphUserCallback<>(responseCallback));

    }

}
