// Stand-in for the Square Register SDK class com.squareup.sdk.register.ChargeRequest, holding only
// what this app uses: the type names that RegisterClient refers to. No payment logic is provided.
package com.squareup.sdk.register;

/**
 * A charge to run through Square Point of Sale. Only the types are present here.
 */
public final class ChargeRequest {

    /**
     * The result of a successful charge.
     */
    public static final class Success {
    }

    /**
     * The result of a failed or cancelled charge.
     */
    public static final class Error {
    }
}
