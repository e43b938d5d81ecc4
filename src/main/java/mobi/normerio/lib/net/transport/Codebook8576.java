package mobi.normerio.lib.net.transport;

/**
 * The codebook of the links on port 8576.
 */
public class Codebook8576 extends Codebook {

	public static final Codebook8576 INSTANCE = new Codebook8576();

	private Codebook8576() {
		// Both ends must draw the table from seed 8576.
		super(8576);
	}
}
