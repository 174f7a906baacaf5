/*
 * Gives subclasses protected delivery operations that forward arguments unchanged to the object
 * from the inherited init() with the caller's callback wrapped in a new GraphUserCallback. No
 * state is kept between calls.
 */
package com.renmefen.sdk.service.implementation;

import com.google.gson.JsonObject;
import com.renmefen.sdk.callback.GraphUserCallback;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.module.DeliveryModule;

public abstract class DeliveryServiceImpl extends DeliveryModule {

    /**
     * status and the two date strings keep this order; nothing is validated here.
     */
    protected void getDelivery(Integer status, String fromDate, String toDate, ResponseCallback<Object> responseCallback) {

        init().getDelivery(status, fromDate, toDate, new GraphUserCallback<>(responseCallback));

    }

    protected void add(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().addDelivery(jsonObject, new GraphUserCallback<>(responseCallback));

    }

    /**
     * place and add both take a JsonObject but reach different calls, placeDelivery and
     * addDelivery.
     */
    protected void place(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().placeDelivery(jsonObject, new GraphUserCallback<>(responseCallback));

    }

    protected void delete(Integer id, ResponseCallback<Object> responseCallback) {

        init().deleteDelivery(id, new GraphUserCallback<>(responseCallback));

    }

}
