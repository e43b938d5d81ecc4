/*
 * A request naming a client id and how many URLs it asks for.
 */
package mobi.normerio.lib.wire.control;

public class StorageReqM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public final String clietId;
	public final int urlCount;

	public StorageReqM(String clientId, int count) {
		this.clietId = clientId;
		this.urlCount = count;
	}

}
