/*
 * Declares an empty class with no fields or methods.
 */
package com.dorrolin.androidClient.loggather;

public class TestCrash {
}
