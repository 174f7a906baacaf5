/*
 * Holds the nested error.data.message read from a failed response body.
 */
package com.renmefen.delivery.common;

public class ErrorResponse {
  Error error;


    public static class Error {
        Data data;

        public static class Data {
            String message;

        }
    }
}
