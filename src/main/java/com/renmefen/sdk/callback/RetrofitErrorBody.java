package com.renmefen.sdk.callback;

/**
 * The error body the server sends with a failed request, {"message": "..."}. Retrofit's Gson
 * converter fills it through the no-arg constructor and the field name, so "message" must not be
 * renamed.
 */
public class RetrofitErrorBody {

    private String message;

    public RetrofitErrorBody() {
    }

    /**
     * Gson writes the field directly, not through this setter.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
