/*
 * Declares the chat message endpoints as an asynchronous Retrofit 1 interface built by the
 * one-argument getBuilder.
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

public abstract class MessageModule {
	protected ServerApi init() {
		return new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class);
	}

	public static interface ServerApi {

		@Headers("Accept:application/json")
		@POST("/message")
		void sendMessage(@Query("dairyId") Integer dairyId, @Body JsonObject jsonObject, Callback<Response> response);

		@Headers("Accept:application/json")
		@GET("/message")
		void getChatMessages(@Query("userId") Integer userId, Callback<Response> response);

		@Headers("Accept:application/json")
		@POST("/message/read")
		void messageRead(@Body JsonObject jsonObject,Callback<Response> response);

		@Headers("Accept:application/json")
		@GET("/message/list")
		void getMessages(Callback<Response> response);

	}
}
