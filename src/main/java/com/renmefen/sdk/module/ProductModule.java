/*
 * Declares the Retrofit interface for product create, list, update and delete calls, plus the
 * category list, all on the default server. init builds the client through RestAdapterModule,
 * which adds the stored session as an API-KEY header to every request.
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

public abstract class ProductModule {

    protected ServerApi init() {
        return new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class);
    }

    public interface ServerApi {
        @POST("/product")
        @Headers({
                "Accept:application/json"
        })
        void addProduct(@Body JsonObject jsonObject, Callback<Response> callback);

        @GET("/product/list")
        @Headers({
                "Accept:application/json"
        })
        void getProducts(@Query("userId") Integer userId, Callback<Response> callback);

        @Headers({
                "Accept:application/json"
        })
        @PUT("/product")
        void updateProduct(@Body JsonObject jsonObject, Callback<Response> callback);

        @DELETE("/product")
        @Headers({
                "Accept:application/json"
        })
        void deleteProduct(@Query("productId") Integer id, Callback<Response> callback);

        @GET("/product/category/list")
        @Headers({
                "Accept:application/json"
        })
        void productCategory(Callback<Response> callback);

    }
}
