/*
 * Random helpers that all draw from one shared Random.
 */
package mobi.normerio.lib.util;

import java.util.Random;

public class RandomUtils {
  private static final Random ranGen = new Random();

  public static int randInt(int min, int max) {
    // Both ends are inclusive: randInt(3, 5) yields 3, 4 or 5.
    return ranGen.nextInt((max - min) + 1) + min;
  }

  private static String getRandomString(int len) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Draws codes 32 to 126, the printable ASCII range.
      sb.append((char) (ranGen.nextInt(95) + 32));
    }
    return sb.toString();
  }

  public static String getRandomStringOfRandomLength(int maxLen) {
    // Length runs from 1 to maxLen, so maxLen must be positive.
    return getRandomString(ranGen.nextInt(maxLen) + 1);
  }
}
