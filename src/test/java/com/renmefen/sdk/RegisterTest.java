/*
 * Registers a new mobile number and checks the session and role sent back, then logs in with the
 * same mobile and password and expects the same user. Registering a mobile number that already has
 * an account must fail with the server's message.
 */
package com.renmefen.sdk;

import com.renmefen.sdk.object.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Registering a customer account through LoginResponse.register.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends SdkStandInTest {

    @Test
    public void registersACustomerWhoCanThenLogIn() {
        LoginResponse registered = success(callback -> new LoginResponse()
                .register("9876500099", "milk42", null, null, callback));
        assertNotNull(registered.getSessionId());
        // Role 3 is the customer role, which every registration is given.
        assertEquals(Integer.valueOf(3), registered.getRoleId());

        LoginResponse loggedIn = success(callback -> new LoginResponse()
                .login("9876500099", "milk42", null, null, callback));
        // The mobile number is passed as the login id, so the login has to find a user by mobile
        // as well as by email.
        assertEquals(registered.getUserId(), loggedIn.getUserId());

        // This relies on 9876500001 already belonging to a user in the server's data.
        assertEquals("Mobile number 9876500001 is already registered", error(callback -> new LoginResponse()
                .register("9876500001", "milk42", null, null, callback)));
    }
}
