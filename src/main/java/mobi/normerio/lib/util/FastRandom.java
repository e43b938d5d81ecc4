/*
 * Small xorshift pseudo-random generator over a 64-bit state. Each call advances the seed, and
 * bounded values are taken from it by modulo.
 */
package mobi.normerio.lib.util;

public class FastRandom {
  private long seed;

  public FastRandom() {
    seed = System.nanoTime();
  }

  public FastRandom(long s) {
    // Zero is replaced because the shifts would keep a zero seed at zero.
    seed = s == 0 ? System.nanoTime() : s;
  }

  private long rand() {
    seed ^= (seed << 13);
    seed ^= (seed >>> 7);
    seed ^= (seed << 17);
    return seed;
  }

  public long rand(long min, long max) {
    if (min > max) {
      return rand(max, min);
    }
    if (min == max) {
      return min;
    }
    // Example: min=-2 and max=2 give range 5; a raw -7 leaves -2, becomes 3 and returns 1.
    long range = max + 1 - min;
    long offset = rand() % range;
    // the raw value may be negative; keep the result inside [min, max]
    if (offset < 0) {
      offset += range;
    }
    return offset + min;
  }

  public float randf(float min, float max, int prec) {
    if (min == max) {
      return min;
    }
    // prec sets the step size: min 0.5, max 1.5 and prec 10 pick an integer in 5..15 and divide it
    // by 10, giving tenths.
    return rand((int) (min * prec), (int) (max * prec)) / (float) prec;
  }

  public long getSeed() {
    return seed;
  }

  public void setSeed(long seed) {
    this.seed = seed;
  }
}
