/*
 * Declares the login, password reset, registration and logout endpoints; init chooses between two
 * RestAdapterModule builders according to its flag.
 */
package com.renmefen.sdk.module;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public abstract class LoginModule {
	/**
	 * When isLogout is true, init uses getBuilder; when it is false, it uses getUserBuilder. A
	 * null Boolean throws NullPointerException on unboxing.
	 */
	protected ServerApi init(Boolean isLogout) {
		return (isLogout) ? new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class)
				: new RestAdapterModule<ServerApi>().getUserBuilder(ServerApi.class);
	}

	public static interface ServerApi {
		
		@Headers("Accept:application/json")
		@POST("/user/login")
		void login(@Body JsonObject jsonObject, Callback<Response> response);

		@Headers("Accept:application/json")
		@POST("/user/forgotPassword")
		void forgotPassword(@Body JsonObject jsonObject, Callback<Response> response);

		@Headers("Accept:application/json")
		@POST("/user/register")
		void register(@Body JsonObject jsonObject, Callback<Response> response);
		
		@Headers("Accept:application/json")
		@POST("/user/logout")
		void logout(Callback<Response> response);
		
	}

}
