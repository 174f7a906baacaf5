/*
 * Gives subclasses protected payment calls that forward arguments unchanged to the object from the
 * inherited init(boolean) with the caller's callback wrapped in a new GraphUserCallback.
 * getPaymentList passes true to init; add, update and deletePayment pass false.
 */
package com.renmefen.sdk.service.implementation;

import com.google.gson.JsonObject;
import com.renmefen.sdk.callback.GraphUserCallback;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.module.PaymentModule;

public abstract class PaymentServiceImpl extends PaymentModule {

    /**
     * Argument order is userId, fromDate, toDate, pageSize, pagination, page; pageSize and page
     * are both Integer, so a swap compiles.
     */
    protected void getPaymentList(Integer userId, String fromDate, String toDate, Integer pageSize, Boolean pagination, Integer page, ResponseCallback<Object> responseCallback) {

        init(true).getPayments(userId, fromDate, toDate, pageSize, pagination, page, new GraphUserCallback<>(responseCallback));

    }

    protected void add(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init(false).addPayment(jsonObject, new GraphUserCallback<>(responseCallback));

    }

    protected void update(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init(false).update(jsonObject, new GraphUserCallback<>(responseCallback));

    }

    /**
     * Forwards to delete with only the payment id.
     */
    protected void deletePayment(Integer paymentId, ResponseCallback<Object> responseCallback) {

        init(false).delete(paymentId, new GraphUserCallback<>(responseCallback));

    }

}
