/*
 * Each request reports through exactly one of these: the parsed result or an error message.
 */
package com.renmefen.sdk.listener;

public interface ResponseCallback<T> {

	public void onSuccess(T obj);

	public void onError(String error);
}
