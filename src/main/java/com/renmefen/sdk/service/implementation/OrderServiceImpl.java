/*
 * Gives subclasses two protected order calls forwarding to the object from the inherited
 * init(boolean) with the caller's callback wrapped in a new GraphUserCallback; order passes false
 * and orderList passes true.
 */
package com.renmefen.sdk.service.implementation;

import com.google.gson.JsonObject;
import com.renmefen.sdk.callback.GraphUserCallback;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.module.OrderModule;

public abstract class OrderServiceImpl extends OrderModule {

    protected void order(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init(false).orderEntry(jsonObject, new GraphUserCallback<>(responseCallback));

    }

    /**
     * userId, limit, page, pagination and status go through in this order with no checks.
     */
    protected void orderList(Integer userId, Integer limit, Integer page, Boolean pagination, Integer status, ResponseCallback<Object> responseCallback) {

        init(true).getOrderList(userId, limit, page, pagination, status, new GraphUserCallback<>(responseCallback));

    }

}
