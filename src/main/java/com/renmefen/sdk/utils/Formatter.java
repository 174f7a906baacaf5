package com.renmefen.sdk.utils;

/**
 * extra formatting function
 */
public class Formatter {
    /**
     * Same output as Helper.setPrice, e.g. ("Rs", 1234.5) gives "Rs 1,234.50".
     */
    public static String setPrice(String perAmount, Double price) {
        String priceStr = perAmount + " " + Helper.getTwoFixedDecimalsString(price);
        return priceStr;
    }
}
