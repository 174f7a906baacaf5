/*
 * Declares the Retrofit interface for recording sales, listing them and fetching a sale summary
 * over a date range. init builds the client on the default server with the API-KEY header.
 */
package com.renmefen.sdk.module;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public abstract class PurchaseModule {

  protected ServerApi init() {
    return new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class);
  }

  public interface ServerApi {
    @Headers({
        "Accept:application/json"
    })
    @POST("/sale")
    void saleEntry(@Body JsonObject jsonObject, Callback<Response> callback);

    @GET("/sale/list")
    @Headers({
        "Accept:application/json"
    })
    void getTransactions(@Query("limit") Integer limit,
                         @Query("status") String status,
                         Callback<Response> callback);

    @GET("/sale/summary")
    @Headers({
        "Accept:application/json"
    })
    void getSummary(
        @Query("fromDate") String fromDate, @Query("toDate") String toDate,
        Callback<Response> callback);

  }
}
