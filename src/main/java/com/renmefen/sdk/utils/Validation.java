package com.renmefen.sdk.utils;

import java.util.regex.Pattern;

/**
 * Static checks for form input in the app's screens. Every method returns true when the text is
 * acceptable, and none of them throws on null.
 */
public class Validation {

    private static final int MOBILE_LENGTH = 10;
    private static final int MIN_PASSWORD_LENGTH = 6;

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
        if (phone == null || phone.length() != MOBILE_LENGTH) {
            return false;
        }
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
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
        return first == null ? second == null : first.equals(second);
    }

    /**
     * At least 6 characters (code points), with at least one letter and one digit as Character
     * defines them, so letters and digits of any script count.
     */
    public static boolean validatePasswordFormat(String password) {
        if (password == null || password.codePointCount(0, password.length()) < MIN_PASSWORD_LENGTH) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); ) {
            int codePoint = password.codePointAt(i);
            hasLetter |= Character.isLetter(codePoint);
            hasDigit |= Character.isDigit(codePoint);
            i += Character.charCount(codePoint);
        }
        return hasLetter && hasDigit;
    }

    /**
     * True only for a plain non-negative number that the screens can pass to Double.valueOf: digits
     * with an optional decimal part. Signs, exponents, surrounding spaces and values too large for
     * a double (which would read as infinity) are refused.
     */
    public static boolean validatePrice(String price) {
        if (price == null || !PRICE_PATTERN.matcher(price).matches()) {
            return false;
        }
        try {
            return !Double.valueOf(price).isInfinite();
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
