/*
 * Declares the delivery preference list and add endpoints as an asynchronous Retrofit 1 interface
 * built by the one-argument getBuilder.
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

public abstract class DeliveryPreferenceModule {

	protected ServerApi init() {
		return new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class);
	}

	public static interface ServerApi {
		@Headers("Accept:application/json")
		@GET("/deliverypreference/list")
		void getDeliveryPreference(@Query("userId") Integer userId, Callback<Response> response);

		@Headers("Accept:application/json")
		@POST("/deliverypreference")
		void addDeliveryPreference(@Body JsonObject jsonObject, Callback<Response> response);
	}

}
