/*
 * Declares the milk entry endpoints as an asynchronous Retrofit 1 interface. When isNode is true,
 * init builds it against NODE_URL; otherwise it uses the one-argument getBuilder, so the caller
 * chooses which server each request reaches.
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
import retrofit.http.PUT;
import retrofit.http.Query;

public abstract class MilkCollectionModule {
	protected ServerApi init(Boolean isNode) {
		// A null isNode throws NullPointerException on unboxing.
		return (isNode) ? new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class,BuildConfig.NODE_URL) : new RestAdapterModule<ServerApi>()
				.getBuilder(ServerApi.class);

	}

	public static interface ServerApi {

		@GET("/milkentry/v1")
		@Headers("Accept:application/json")
		void getMilkCollection(@Query("fromDate") String fromDate,@Query("toDate") String toDate,@Query("page") Integer page,
				@Query("pagination") Boolean pagination,Callback<Response> response);

		@Headers("Accept:application/json")
		@POST("/milkentry") 
		void milkEntry(@Body JsonObject jsonOb, Callback<Response> response);	

		@Headers("Accept:application/json")
		@GET("/milkentry/list")
		void getMilkCollectionEntryItem(@Query("date") String date,@Query("shift") Integer shift,
				Callback<Response> response);

		@Headers("Accept:application/json")
		@PUT("/milkentry") 
		void update(@Body JsonObject jsonOb, Callback<Response> response);	

		/**
		 * This uses the same list path as getMilkCollectionEntryItem, filtered by cattleId instead
		 * of date and shift.
		 */
		@GET("/milkentry/list")
		@Headers("Accept:application/json")
		void getMilkHistory(@Query("cattleId")Integer cattleId,Callback<Response> response);
		
		@PUT("/milkentry")
		@Headers("Accept:application/json") 
		void complete(@Query("status")String status,@Body JsonObject jsonOb, Callback<Response> response);	

	}

}
