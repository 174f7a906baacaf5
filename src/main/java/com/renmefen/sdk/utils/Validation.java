package com.renmefen.sdk.utils;

import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Static checks for form input in the app's screens. Every method returns true when the text is
 * acceptable, and none of them throws on null.
 */
public class Validation {

    /**
     * Used with matches(), which must cover the whole text, so "123456789012" (12 digits) is
     * refused without anchors.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("[0-9]{10}");
    /**
     * The two lookaheads find a letter and a digit anywhere, so "abc123" and "1a2b3c" pass, while
     * "abcdef" and "12345" do not. "." does not match a line break, so a password with one fails.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("(?=.*\\p{L})(?=.*\\p{Nd}).{6,}");

    /**
     * ASCII digits only, so the text is also something Double.valueOf reads: "12", "12.5", ".5"
     * and "5." match, while "", ".", "-1", "1e3" and " 1" do not.
     */
    private static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]+(\\.[0-9]*)?|\\.[0-9]+");

    private Validation() {
    }

    /**
     * Same as validateEmailFormat.
     */
    public static boolean validateEmail(String email) {
        return validateEmailFormat(email);
    }

    /**
     * Uses Helper.isEmailInvalid, so a top-level domain of more than 4 letters is refused. Null
     * gives false.
     */
    public static boolean validateEmailFormat(String email) {
        // Null is checked here so Helper.isEmailInvalid never sees it.
        return email != null && !Helper.isEmailInvalid(email);
    }

    /**
     * Same as validatePhoneNumber.
     */
    public static boolean isValidMobile(String mobile) {
        return validatePhoneNumber(mobile);
    }

    /**
     * Exactly 10 ASCII digits, with no spaces, "+" or country code.
     */
    public static boolean validatePhoneNumber(String phone) {
        return phone != null && MOBILE_PATTERN.matcher(phone).matches();
    }

    /**
     * Whitespace-only text counts as empty, as in Helper.isEmpty.
     */
    public static boolean validateNonEmpty(String text) {
        return !Helper.isEmpty(text);
    }

    /**
     * Exact, case-sensitive comparison; two nulls are equal, and null never equals a string.
     */
    public static boolean compareString(String first, String second) {
        return Objects.equals(first, second);
    }

    /**
     * At least 6 characters, with at least one letter and one digit of any script.
     */
    public static boolean validatePasswordFormat(String password) {
        return password != null && PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * True only for a plain non-negative number that the screens can pass to Double.valueOf: digits
     * with an optional decimal part. Signs, exponents and surrounding spaces are refused.
     */
    public static boolean validatePrice(String price) {
        return price != null && PRICE_PATTERN.matcher(price).matches();
    }
}
