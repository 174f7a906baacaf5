/*
 * Declares the Retrofit interface for creating orders and listing them page by page. Subclasses
 * call init to get a client on either the node server or the default server.
 */
package com.renmefen.sdk.module;

import com.google.gson.JsonObject;
import com.renmefen.sdk.BuildConfig;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public abstract class OrderModule {

    protected ServerApi init(Boolean isNode) {
        // The ternary unboxes isNode, so it must not be null. True targets BuildConfig.NODE_URL
        // with an Authorization header, and false targets the default server with an API-KEY
        // header.
        return isNode ? new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class, BuildConfig.NODE_URL) : new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class);
    }

    public interface ServerApi {
        @Headers({
                "Accept:application/json"
        })
        @POST("/order")
        void orderEntry(@Body JsonObject jsonObject, Callback<Response> callback);

        @GET("/order/v1/list")
        @Headers({
                "Accept:application/json"
        })
        void getOrderList(@Query("userId") Integer userId,
                          @Query("pageSize") Integer pageSize,
                          @Query("page") Integer page,
                          @Query("pagination") Boolean pagination,
                          @Query("status") Integer status,
                          Callback<Response> callback);

    }
}
