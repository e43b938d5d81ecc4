package com.dorrolin.oversea.googleplay.util;

/**
 * The number in a store's display price, for Double.valueOf: "US$19.99" gives "19.99",
 * "1.234,50 €" gives "1234.50" and "₩1,100" gives "1100".
 */
public class GetAmount {

    /**
     * Currency symbols, letters and spaces go first, so "US$19.99" becomes "19.99" and "1.234,50
     * €" becomes "1.234,50".
     */
    public static String getPrice(String price) {
        String digits = price.replaceAll("[^0-9.,]", "");
        // This is -1 when the price holds no '.' or ','. The whole string is then returned as
        // digits.
        int last = Math.max(digits.lastIndexOf('.'), digits.lastIndexOf(','));
        // A last separator followed by exactly three digits groups thousands; otherwise it is the
        // decimal point.
        if (last < 0 || digits.length() - last - 1 == 3) {
            return digits.replaceAll("[.,]", "");
        }
        // For "1.234,50", last is 5 and two digits follow. The earlier dot drops and the comma
        // becomes the point: "1234.50".
        return digits.substring(0, last).replaceAll("[.,]", "") + "." + digits.substring(last + 1);
    }
}
