/*
 * Turns a Retrofit failure into the Throwable handed to callers. A network failure becomes an
 * Error. Any other failure becomes an Exception whose message is the JSON error body's message.
 * Failing that, the message is "Unauthorized" on status 401, or "Unknown Error" if reading the
 * status throws.
 */
package com.renmefen.delivery.common;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class CustomErrorHandler implements ErrorHandler {



    @Override
    public Throwable handleError(RetrofitError cause) {
        String errorDescription = null;
        Throwable e;
        if (cause.isNetworkError()) {
            e=new Error("Network Error");

        } else {
            if (cause.getResponse() == null) {
                errorDescription = "No Response Found";

            }else {
                // Error message handling - return a simple error to Retrofit handlers..
                try {
                    ErrorResponse errorResponse = (ErrorResponse) cause.getBodyAs(ErrorResponse.class);
                    errorDescription = errorResponse.error.data.message;

                } catch (Exception ex) {
                    try{
                        // Reached when the body can't be read as ErrorResponse or a nested field
                        // is null; any status other than 401 leaves the message null.
                        if(cause.getResponse().getStatus()==401){
                            errorDescription = "Unauthorized";

                        }} catch (Exception nullException) {
                        errorDescription = "Unknown Error";
                    }
                }

            }
            e=new Exception(errorDescription);
        }
        return e;
    }
}
