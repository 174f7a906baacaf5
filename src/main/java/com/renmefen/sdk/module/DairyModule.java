/*
 * Declares the dairy and animal endpoints as an asynchronous Retrofit 1 interface. Unlike the node
 * modules, init uses the one-argument getBuilder and passes no base URL. Each call delivers its
 * raw Response to the given Callback.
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

public abstract class DairyModule {
		protected ServerApi init() {
			return new RestAdapterModule<ServerApi>().getBuilder(ServerApi.class);
		}
		
		public static interface ServerApi {
			
			@Headers("Accept:application/json")
			@GET("/dairy")
			void getDairyList(Callback<Response> response);
			
			@Headers("Accept:application/json")
			@GET("/dairy/animal/list")
			void getAnimals(Callback<Response> response);
			
			@Headers("Accept:application/json")
			@GET("/dairy/animal")
			void getAnimalDetail(@Query("animalId") Integer animalId,Callback<Response> response);
			
			@Headers("Accept:application/json")
			@POST("/dairy/animal") 
			void addAnimal(@Body JsonObject jsonOb, Callback<Response> response);	
			
			/**
			 * This uses the same path as getAnimals, narrowed by milkingStatus; a null value drops
			 * the parameter and gives the unfiltered list.
			 */
			@Headers("Accept:application/json")
			@GET("/dairy/animal/list")
			 void getCattleList(@Query("milkingStatus") Integer milkingStatus,Callback<Response> response);
		    
			/**
			 * The same list endpoint again, filtered by animalType instead.
			 */
			@Headers("Accept:application/json")
			@GET("/dairy/animal/list")
			 void getMaleCattle(@Query("animalType") Integer animalType,Callback<Response> response);
		   
			@Headers("Accept:application/json")
		    @GET("/animal/type")
		    void getBreed(@Query("cattleType") Integer cattleType,Callback<Response> response);
		    
			 @Headers("Accept:application/json")
			 @PUT("/dairy/animal")
		    void updateAnimal(@Body JsonObject jsonObj,Callback<Response> response);
			 
			 @Headers("Accept:application/json")
			 @PUT("/dairy")
			 void updateDairyAddressDetails(@Body JsonObject jsonObj,Callback<Response> response);
			 
			
			 @DELETE("/dairy/animal")
				@Headers("Accept:application/json")
				void deleteAnimal(@Query("id")Integer id,Callback<Response> response);
		}
}
