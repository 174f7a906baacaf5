/*
 * Turns Retrofit's raw success and failure callbacks into one ResponseCallback outcome: either
 * onSuccess with parsed JSON or onError with a message string. A 200 or 201 body is read as JSON
 * and unwrapped by parseResponse. Any other status, any parse failure and any Retrofit failure
 * ends in onError. A 401 failure also clears the session held by UserManager before reporting.
 */
package com.renmefen.sdk.callback;

import com.renmefen.sdk.android.RenmefenSDK;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.manager.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class GraphUserCallback<T> implements Callback<Response> {

	private static final String SERVER_RESPONSE_ERROR = "Server response error";

	private static final String NETWORK_ERROR = "Network error";

	private static final int HTTP_STATUS_UNAUTHORIZED = 401;

	private static final int HTTP_STATUS_OK = 200;

	private static final int HTTP_STATUS_CREATED = 201;

	ResponseCallback<T> responseCallback;

	RetrofitErrorBody retrofitErrorBody;

	public GraphUserCallback(ResponseCallback<T> responseCallback) {

		this.responseCallback = responseCallback;
	}

	@Override
	public void success(Response result, Response response) {
		try {

			// Other 2xx codes, such as 204, go to onError with the HTTP reason phrase.
			if ((result.getStatus() == HTTP_STATUS_OK) || (result.getStatus() == HTTP_STATUS_CREATED)) {
				// The bytes are decoded with the platform default charset.
				String str = new String(((TypedByteArray) result.getBody()).getBytes());
				JSONObject serverResponse = new JSONObject(str);
				parseResponse(serverResponse);
			} else {
				responseCallback.onError(result.getReason());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			responseCallback.onError(SERVER_RESPONSE_ERROR);
		}
	}

	@Override
	public void failure(RetrofitError error) {
		// A fresh holder is made on each call; if getBodyAs throws below, this instance stays and
		// receives the fallback message.
		retrofitErrorBody = new RetrofitErrorBody();
		if (!error.isNetworkError()) {

			if (error.getResponse().getStatus() == HTTP_STATUS_UNAUTHORIZED) {
				UserManager.getInstance().clearSession();
				retrofitErrorBody.setMessage(RenmefenSDK.UNAUTHORIZED);
			} else {
				String message = SERVER_RESPONSE_ERROR;

				// A body that cannot be converted throws RuntimeException, which is ignored, so
				// message keeps SERVER_RESPONSE_ERROR.
				try {
					retrofitErrorBody = (RetrofitErrorBody) error.getBodyAs(RetrofitErrorBody.class);
					message = (retrofitErrorBody != null) ? retrofitErrorBody.getMessage() : SERVER_RESPONSE_ERROR;
				} catch (RuntimeException e) {
				}
				// the error body may be missing, keep a holder for the message
				if (retrofitErrorBody == null) {
					retrofitErrorBody = new RetrofitErrorBody();
				}
				retrofitErrorBody.setMessage(message);
			}
			responseCallback.onError(retrofitErrorBody.getMessage());

		} else {
			responseCallback.onError(NETWORK_ERROR);
		}
	}

	private void parseResponse(JSONObject response) {
		try {
			if (response.has("status")) {
				if (!"Success".equals(response.get("status").toString())) {
					// A missing message key throws here and ends in onError with the exception's
					// text.
					responseCallback.onError(response.getString("message"));
				} else {
					Object dataObject = response.get("data");
					// org.json also reports isNull(0) as true for an empty array, so
					// {"status":"Success","data":[],"message":"Saved"} yields onSuccess("Saved").
					if ((dataObject instanceof JSONArray) && (((JSONArray) dataObject).isNull(0))) {
						responseCallback.onSuccess((T) response.get("message"));
					} else {
						responseCallback.onSuccess((T) dataObject);
					}
				}
			} else {
				// A body without a status field is handed over whole as the JSONObject.
				responseCallback.onSuccess((T) response);
			}

		} catch (Exception e) {
			e.printStackTrace();
			responseCallback.onError(e.getMessage());
		}
	}
}
