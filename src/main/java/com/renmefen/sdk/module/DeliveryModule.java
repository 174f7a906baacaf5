/*
 * Declares the delivery endpoints as an asynchronous Retrofit 1 interface built by the
 * one-argument getBuilder; each result arrives as a raw Response in the given Callback.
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

public abstract class DeliveryModule {
	protected ServerApi init() {
		return new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class);
	}

	public static interface ServerApi {

		@Headers("Accept:application/json")
		@POST("/delivery")
		void addDelivery(@Body JsonObject jsonOb, Callback<Response> response);

		/**
		 * This shares the /delivery path with addDelivery, and only the HTTP method, PUT instead
		 * of POST, separates the two.
		 */
		@Headers("Accept:application/json")
		@PUT("/delivery")
		void placeDelivery(@Body JsonObject jsonOb, Callback<Response> response);

		@Headers("Accept:application/json")
		@GET("/delivery/list")
		void getDelivery(@Query("status") Integer status, @Query("fromDate") String fromDate,
				@Query("toDate") String toDate, Callback<Response> response);

		@DELETE("/delivery")
		@Headers("Accept:application/json")
		void deleteDelivery(@Query("id") Integer id, Callback<Response> response);
	}
}
