/*
 * Gives subclasses protected account operations, each passing its arguments unchanged to the
 * object returned by the inherited init() along with the caller's ResponseCallback wrapped in a
 * new GraphUserCallback. The methods keep no state and return nothing, so outcomes reach the
 * caller through that wrapped callback.
 */
package com.renmefen.sdk.service.implementation;

import com.google.gson.JsonObject;
import com.renmefen.sdk.callback.GraphUserCallback;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.module.AccountsModule;

public abstract class AccountsServiceImpl extends AccountsModule {

    /**
     * page, pagination, type, fromDate, toDate and limit go through in this order with no checks;
     * nulls pass as given.
     */
    protected void getAccountsList(Integer page, Boolean pagination, Integer type, String fromDate, String toDate, Integer limit, ResponseCallback<Object> responseCallback) {

        init().getAccounts(page, pagination, type, fromDate, toDate, limit, new GraphUserCallback<>(responseCallback));

    }

    protected void addAccount(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().addAccount(jsonObject, new GraphUserCallback<>(responseCallback));

    }

    protected void getAccountsCategoryList(Integer type, ResponseCallback<Object> responseCallback) {

        init().getAccountsCategory(type, new GraphUserCallback<>(responseCallback));

    }

    protected void deleteAccount(Integer accountTransactionId, ResponseCallback<Object> responseCallback) {

        init().accountsDelete(accountTransactionId, new GraphUserCallback<>(responseCallback));

    }

    /**
     * The transaction id and the JsonObject body are passed separately; the body is not changed
     * here.
     */
    protected void updateAccount(Integer accountTransactionId, JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().accountsUpdate(accountTransactionId, jsonObject, new GraphUserCallback<>(responseCallback));

    }

    protected void addCategories(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().addCategory(jsonObject, new GraphUserCallback<>(responseCallback));

    }

}
