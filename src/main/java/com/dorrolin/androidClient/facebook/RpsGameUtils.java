/*
 * Int codes for rock-paper-scissors choices, with -1 meaning no choice, plus game states.
 */
package com.dorrolin.androidClient.facebook;

public class RpsGameUtils
{
	public static final int INVALID_CHOICE = -1;
	public static final int ROCK = 0;
	public static final int PAPER = 1;
	public static final int SCISSORS = 2;

	public static final int SHOOT = 100;

	public static enum RpsState
	{
		INIT, PLAYING, RESULT
	}
}
