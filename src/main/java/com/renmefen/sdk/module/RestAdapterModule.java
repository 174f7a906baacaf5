package com.renmefen.sdk.module;

import com.renmefen.sdk.service.PreferencesService;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class RestAdapterModule<E> {


  public E getBuilder(Class<E> responseClass) {
    return getBuilder().setRequestInterceptor(new RequestInterceptor() {
      @Override
      public void intercept(RequestFacade requestFacade) {
        requestFacade.addHeader("API-KEY", PreferencesService.getInstance().retrieveSession());
      }
    }).build().create(responseClass);
  }

  public E getBuilder(Class<E> responseClass, String endPoint) {
    return getBuilder(endPoint).setRequestInterceptor(new RequestInterceptor() {
      @Override
      public void intercept(RequestFacade requestFacade) {
        requestFacade.addHeader("Authorization", PreferencesService.getInstance().retrieveSession());
      }
    }).build().create(responseClass);
  }

  public E getUserBuilder(Class<E> responseClass) {
    return getBuilder().build().create(responseClass);
  }

  private RestAdapter.Builder getBuilder() {
    return new RestAdapter.Builder().setEndpoint("http://php-api.sample-dairy.example");
  }

  private RestAdapter.Builder getBuilder(String endPoint) {
    return new RestAdapter.Builder().setEndpoint(endPoint);
  }

}
