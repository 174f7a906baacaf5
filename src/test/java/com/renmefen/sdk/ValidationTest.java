/*
 * Gives each input check strings that must pass and strings that must fail: email, mobile and
 * phone formats, non-empty text, password match and format, and quantities.
 */
package com.renmefen.sdk;

import com.renmefen.sdk.utils.Validation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The checks the screens run on what a person types.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    @Test
    public void emailAndMobile() {
        assertTrue(Validation.validateEmail("ravi@example.com"));
        // An address whose domain has no dot is rejected.
        assertFalse(Validation.validateEmail("ravi@example"));
        assertTrue(Validation.validateEmailFormat("a.b@dairy.in"));
        // A space inside the address fails the format check.
        assertFalse(Validation.validateEmailFormat("a b@dairy.in"));
        assertTrue(Validation.isValidMobile("9876500001"));
        // Five digits are too few for a mobile number.
        assertFalse(Validation.isValidMobile("98765"));
        assertTrue(Validation.validatePhoneNumber("9876500001"));
        // A hyphen makes the phone number invalid.
        assertFalse(Validation.validatePhoneNumber("98765-0001"));
    }

    @Test
    public void emptinessAndPasswords() {
        assertTrue(Validation.validateNonEmpty("x"));
        // Text of only spaces counts as empty.
        assertFalse(Validation.validateNonEmpty("   "));
        assertTrue(Validation.compareString("abc123", "abc123"));
        assertFalse(Validation.compareString("abc123", "abc124"));
        assertTrue(Validation.validatePasswordFormat("milk42"));
        // "milk42" passes, while "milk" and "milkman", both letters only, fail.
        assertFalse(Validation.validatePasswordFormat("milk"));
        assertFalse(Validation.validatePasswordFormat("milkman"));
    }

    @Test
    public void quantityIsWhatDoubleValueOfReads() {
        // Each quantity that is accepted must also parse with Double.valueOf, which throws
        // otherwise. Forms such as ".5" and "5." are accepted.
        for (String quantity : new String[]{"12", "12.5", ".5", "5."}) {
            assertTrue(quantity, Validation.validatePrice(quantity));
            Double.valueOf(quantity);
        }
        // An empty string, a lone dot, a negative number and letters are all rejected.
        for (String quantity : new String[]{"", ".", "-1", "abc"}) {
            assertFalse(quantity, Validation.validatePrice(quantity));
        }
    }
}
