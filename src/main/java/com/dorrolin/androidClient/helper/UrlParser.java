/*
 * Wraps one URL string and pulls substrings out of it by searching for marker keys.
 */
package com.dorrolin.androidClient.helper;

public class UrlParser {
    private String url_ = null;
    public UrlParser(String url) {
        url_ = url;
    }

    public boolean find(String key) {
        // Returns true only when the key occurs after the first character, since a match at index
        // 0 gives 0, which is not greater than 0.
        return url_.indexOf(key) > 0;
    }

    public String get(String startKey, String endKey) {
        int start = url_.indexOf(startKey);
        int end = url_.indexOf(endKey, start);
        if(end == -1) {
            end = url_.length();
        }
        if(start > 0) {
            // Skips the key and one separator character. Example: for "a?id=5&x" with key "id" and
            // end "&", start is 2 and end is 6, so substring(5, 6) gives "5".
            return url_.substring(start + startKey.length() + 1, end);
        }
        return null;
    }
}
