/*
 * Declares the Retrofit interface for adding, listing, updating and deleting payments. A client
 * for it is built the same way as for orders: init picks the node server or the default one.
 */
package com.renmefen.sdk.module;

import com.google.gson.JsonObject;
import com.renmefen.sdk.BuildConfig;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

public abstract class PaymentModule {

    protected ServerApi init(Boolean isNode) {
        // isNode must be non-null because the ternary unboxes it. Each call builds a fresh
        // RestAdapter and client.
        return isNode ? new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class, BuildConfig.NODE_URL) : new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class);
    }

    public interface ServerApi {
        @POST("/payment")
        @Headers({
                "Accept:application/json"
        })
        void addPayment(@Body JsonObject jsonObject, Callback<Response> callback);

        @GET("/payment/v1/list")
        @Headers({
                "Accept:application/json"
        })
        void getPayments(@Query("userId") Integer userId,
                         @Query("fromDate") String fromDate,
                         @Query("toDate") String toDate,
                         @Query("pageSize") Integer pageSize,
                         @Query("pagination") Boolean pagination,
                         @Query("page") Integer page,
                         Callback<Response> callback);

        @Headers({
                "Accept:application/json"
        })
        @PUT("/payment")
        void update(@Body JsonObject jsonObject, Callback<Response> callback);

        @DELETE("/payment")
        @Headers({
                "Accept:application/json"
        })
        void delete(@Query("paymentId") Integer paymentId, Callback<Response> callback);
    }
}
