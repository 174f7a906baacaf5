/*
 * Gives subclasses protected purchase and sale calls forwarding their arguments unchanged to the
 * object from the inherited init(), wrapping the caller's callback in a new GraphUserCallback.
 */
package com.renmefen.sdk.service.implementation;

import com.google.gson.JsonObject;
import com.renmefen.sdk.callback.GraphUserCallback;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.module.PurchaseModule;

public abstract class PurchaseServiceImpl extends PurchaseModule {

    /**
     * Forwards to getTransactions; limit and the status string pass through as given.
     */
    protected void getPurchase(Integer limit, String status, ResponseCallback<Object> responseCallback) {

        init().getTransactions(limit, status, new GraphUserCallback<>(responseCallback));

    }

    protected void getSummaryList(String fromDate, String toDate, ResponseCallback<Object> responseCallback) {

        init().getSummary(fromDate, toDate, new GraphUserCallback<>(responseCallback));

    }

    /**
     * The sale body goes to saleEntry unchanged.
     */
    protected void addSaleEntry(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().saleEntry(jsonObject, new GraphUserCallback<>(responseCallback));

    }

}
