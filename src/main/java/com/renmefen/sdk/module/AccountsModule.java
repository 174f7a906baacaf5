/*
 * Declares the account transaction and account category endpoints as an asynchronous Retrofit 1
 * interface. Subclasses call init to get an implementation whose relative paths are joined to
 * BuildConfig.NODE_URL. Each method returns nothing and delivers the raw Response to its Callback,
 * which GraphUserCallback can parse.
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

public abstract class AccountsModule {

		protected ServerApi init() {
			 // Creates a new RestAdapterModule on each call, so callers should keep the returned
			 // ServerApi rather than calling init for every request.
			 return new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class,BuildConfig.NODE_URL);
		}
		
		public static interface ServerApi {
			
			@Headers("Accept:application/json")
			@POST("/accountTransaction/v1") 
			void addAccount(@Body JsonObject jsonOb, Callback<Response> response);	
			
		    @Headers("Accept:application/json")
			@GET("/accountTransaction/v1/list")
			void getAccounts(@Query("page") Integer page,@Query("pagination") Boolean pagination,
					@Query("type") Integer type,@Query("fromDate") String fromDate,
					@Query("toDate") String toDate,@Query("pageSize") Integer pageSize,Callback<Response> response);
		   
		    @Headers("Accept:application/json")
			@PUT("/accountTransaction/v1/{accountTransactionId}")
		    void accountsUpdate(@Path("accountTransactionId") Integer id,@Body JsonObject jsonObject,Callback<Response> response);
			  
		    @DELETE("/accountTransaction/v1/{accountTransactionId}")
			@Headers("Accept:application/json")
			void accountsDelete(@Path("accountTransactionId")Integer id,Callback<Response> response);
		    
		    @Headers("Accept:application/json")
			@POST("/accountCategory/v1") 
			void addCategory(@Body JsonObject jsonOb, Callback<Response> response);	
		    
		    @GET("/accountCategory/v1/list")
			@Headers("Accept:application/json")
			void getAccountsCategory(@Query("type") Integer type,Callback<Response> response);
		  
	}
}
