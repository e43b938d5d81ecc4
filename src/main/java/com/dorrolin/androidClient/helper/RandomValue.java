package com.dorrolin.androidClient.helper;

import java.util.Random;

/**
 * A random lower-case letter, appended to a display name that another account already uses.
 */
public class RandomValue {
    private final Random mRandom = new Random();

    public String getRandomLetter() {
        // nextInt(26) gives 0 to 25, so the result is a letter from 'a' to 'z'.
        return String.valueOf((char) ('a' + mRandom.nextInt(26)));
    }
}
