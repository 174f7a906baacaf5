/*
 * Declares the Retrofit interface for user records and the dashboard on the default server, with
 * init building the client through RestAdapterModule. Several methods share a path and differ only
 * in query parameter or intended body, so the server tells them apart by those values.
 */
package com.renmefen.sdk.module;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

public abstract class UserModule {

  protected ServerApi init() {
    return new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class);
  }

  public interface ServerApi {

    @PUT("/user")
    @Headers({
        "Accept:application/json"
    })
    void upload(@Body JsonObject jsonObject, Callback<Response> callback);

    @GET("/dashboard")
    @Headers({
        "Accept:application/json"
    })

    void getDashboard(Callback<Response> callback);

    @GET("/user/list")
    @Headers({
        "Accept:application/json"
    })
    void getEmployeesList(@Query("roleId") String roleId, Callback<Response> callback);

    @GET("/user/list")
    @Headers({
        "Accept:application/json"
    })
    void getCustomerList(@Query("roleId") Integer roleId, Callback<Response> callback);

    @GET("/user/list")
    @Headers({
        "Accept:application/json"
    })
    void getMilkingManList(@Query("userType") String userType, Callback<Response> callback);

    @GET("/user")
    @Headers({
        "Accept:application/json"
    })
    void getUserDetails(@Query("userId") Integer id, Callback<Response> callback);

    @DELETE("/user")
    @Headers({
        "Accept:application/json"
    })
    void delete(@Query("userId") Integer userId, Callback<Response> callback);

    @POST("/user")
    @Headers({
        "Accept:application/json"
    })
    void addCustomer(@Body JsonObject jsonObject, Callback<Response> callback);

    /**
     * This sends the same request as addCustomer; the kind of user created depends only on the
     * JSON body.
     */
    @POST("/user")
    @Headers({
        "Accept:application/json"
    })
    void addMilkingMan(@Body JsonObject jsonObject, Callback<Response> callback);
  }
}
