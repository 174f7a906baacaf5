/*
 * Declares inventory, inventory transaction and inventory item endpoints as an asynchronous
 * Retrofit 1 interface bound to BuildConfig.NODE_URL. Inventory entries and inventory transactions
 * each get an add call, update and delete calls by path id, and a paged list call. Results arrive
 * as raw Responses in each Callback.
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
import retrofit.http.Path;
import retrofit.http.Query;

public abstract class InventoryModule {
	protected ServerApi init() {
		// Creates a new RestAdapterModule against NODE_URL on each call.
		return new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class,BuildConfig.NODE_URL);
	}

	public static interface ServerApi {
		@Headers("Accept:application/json")
		@POST("/inventory/v1")
		void inventoryAdd(@Body JsonObject jsonOb, Callback<Response> response);

		@Headers("Accept:application/json")
		@PUT("/inventory/v1/{inventoryId}")
		void inventoryUpdate(@Path("inventoryId") Integer id, @Body JsonObject jsonObject, Callback<Response> response);

		@DELETE("/inventory/v1/{inventoryId}")
		@Headers("Accept:application/json")
		void inventoryDelete(@Path("inventoryId") Integer id, Callback<Response> response);

		@Headers("Accept:application/json")
		@GET("/inventory/v1/list")
		void getInventoryList(@Query("page") Integer page,@Query("inStock") Boolean inStock,
				@Query("pagination") Boolean pagination,Callback<Response> response);
		
		@Headers("Accept:application/json")
		@GET("/inventory/transaction/v1")
		void getInventoryTransactionList(@Query("page") Integer page,@Query("inventoryType") String inventoryType,
				@Query("pagination") Boolean pagination,@Query("fromDate") String fromDate,
				@Query("toDate") String toDate,Callback<Response> response);
		
		@Headers("Accept:application/json")
		@GET("/inventory/item/v1")
		void getInventoryItemList(@Query("type") String type,Callback<Response> response);
		
		@Headers("Accept:application/json")
		@POST("/inventory/transaction/v1")
		void addInventoryTransaction(@Body JsonObject jsonOb, Callback<Response> response);
		
		@Headers("Accept:application/json")
		@PUT("/inventory/transaction/v1/{inventoryTransactionId}")
		void inventoryTransactionUpdate(@Path("inventoryTransactionId") Integer id, @Body JsonObject jsonObject, Callback<Response> response);

		@DELETE("/inventory/transaction/v1/{inventoryTransactionId}")
		@Headers("Accept:application/json")
		void deleteInventoryTransaction(@Path("inventoryTransactionId") Integer id, Callback<Response> response);
				
		@Headers("Accept:application/json")
		@GET("/inventory/item/v1/type")
		void getInventoryItemType(Callback<Response> response);
	}
}
