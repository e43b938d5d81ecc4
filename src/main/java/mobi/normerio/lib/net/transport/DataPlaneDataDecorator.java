package mobi.normerio.lib.net.transport;

/**
 * The decorator of the media plane's control payloads (the server's SessionControlS frames).
 */
public class DataPlaneDataDecorator extends ControlPlaneDataDecorator {

	public static final DataPlaneDataDecorator INSTANCE = new DataPlaneDataDecorator();

	private DataPlaneDataDecorator() {
		// A shared instance, with its table built once from seed 8577.
		super(Codebook8577.INSTANCE);
	}
}
