/*
 * Builds a price label: currency, one space, then the price to two decimals.
 */
package com.renmefen.sdk.utils;

/**
 * extra formatting function
 */
public class Formatter {
    public static String setPrice(String currency, Double price) {
        return currency + " " + Helper.getTwoFixedDecimalsString(price);
    }
}
