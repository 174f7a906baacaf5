/*
 * Gives subclasses protected milk-collection calls that forward arguments unchanged to the object
 * from the inherited init(boolean), wrapping the caller's callback in a new GraphUserCallback.
 * getMilkCollection passes true to init; every other method passes false.
 */
package com.renmefen.sdk.service.implementation;

import com.google.gson.JsonObject;
import com.renmefen.sdk.callback.GraphUserCallback;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.module.MilkCollectionModule;

public abstract class MilkCollectionServiceImpl extends MilkCollectionModule {

    /**
     * The only method here that calls init(true); the date strings and paging values pass through
     * unchanged.
     */
    protected void getMilkCollection(String fromDate, String toDate, Integer page, Boolean pagination, ResponseCallback<Object> responseCallback) {

        init(true).getMilkCollection(fromDate, toDate, page, pagination, new GraphUserCallback<>(responseCallback));

    }

    /**
     * date is a plain string and shift a nullable Integer; both go through as given.
     */
    protected void getMilkCollectionEntry(String date, Integer shift, ResponseCallback<Object> responseCallback) {

        init(false).getMilkCollectionEntryItem(date, shift, new GraphUserCallback<>(responseCallback));

    }

    protected void add(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init(false).milkEntry(jsonObject, new GraphUserCallback<>(responseCallback));

    }

    protected void update(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init(false).update(jsonObject, new GraphUserCallback<>(responseCallback));

    }

    protected void milkHistory(Integer cattleId, ResponseCallback<Object> responseCallback) {

        init(false).getMilkHistory(cattleId, new GraphUserCallback<>(responseCallback));

    }


    /**
     * status rides beside the body and is forwarded to complete unchanged.
     */
    protected void addComplete(String status, JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init(false).complete(status, jsonObject, new GraphUserCallback<>(responseCallback));

    }

}
