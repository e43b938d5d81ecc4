/*
 * Returns a random int from min to max inclusive; randInt(1, 6) gives 1 to 6.
 */
package mobi.normerio.lib.id;

import java.util.Random;

public class RandomInt {

	private final static Random rand = new Random();

	// Assumes min <= max.
	public static int randInt(int min, int max) {
		int randInt = rand.nextInt(max-min+1) + min;
		return randInt;
	}

}
