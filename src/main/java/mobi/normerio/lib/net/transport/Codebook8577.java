package mobi.normerio.lib.net.transport;

/**
 * The codebook of the links on port 8577.
 */
public class Codebook8577 extends Codebook {

	public static final Codebook8577 INSTANCE = new Codebook8577();

	private Codebook8577() {
		// Both ends must draw the table from seed 8577.
		super(8577);
	}
}
