/*
 * Builds Retrofit clients for a service interface, each on its own RestAdapter. The two
 * authenticated builders read the session from PreferencesService when each request is sent, not
 * when the client is built, so a session stored later is used by clients already built.
 */
package com.renmefen.sdk.module;

import com.renmefen.sdk.BuildConfig;
import com.renmefen.sdk.service.PreferencesService;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class RestAdapterModule<E> {


  public E getBuilder(Class<E> responseClass) {
    return getBuilder().setRequestInterceptor(new RequestInterceptor() {
      @Override
      public void intercept(RequestFacade requestFacade) {
        // Requests to the default server carry the session as an API-KEY header.
        requestFacade.addHeader("API-KEY", PreferencesService.getInstance().retrieveSession());
      }
    }).build().create(responseClass);
  }

  public E getBuilder(Class<E> responseClass, String endPoint) {
    return getBuilder(endPoint).setRequestInterceptor(new RequestInterceptor() {
      @Override
      public void intercept(RequestFacade requestFacade) {
        // Requests to an explicit endpoint carry the same session value as an Authorization header
        // instead.
        requestFacade.addHeader("Authorization", PreferencesService.getInstance().retrieveSession());
      }
    }).build().create(responseClass);
  }

  public E getUserBuilder(Class<E> responseClass) {
    // No interceptor is set, so these requests carry no session header.
    return getBuilder().build().create(responseClass);
  }

  private RestAdapter.Builder getBuilder() {
    return new RestAdapter.Builder().setEndpoint(endPoint(BuildConfig.SERVER_URL));
  }

  private RestAdapter.Builder getBuilder(String endPoint) {
    return new RestAdapter.Builder().setEndpoint(endPoint(endPoint));
  }

  /**
   * The JVM property renmefen.endpoint, when set, stands in for both servers; runs and tests point
   * it at the stand-in server on this machine.
   */
  private String endPoint(String server) {
    // Falls back to the passed server URL when the property is unset.
    return System.getProperty("renmefen.endpoint", server);
  }

}
