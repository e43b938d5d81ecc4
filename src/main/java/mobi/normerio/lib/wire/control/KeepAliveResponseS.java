/*
 * A keep-alive reply carrying a sequence number, an alive flag and two ad flags.
 */
package mobi.normerio.lib.wire.control;

public class KeepAliveResponseS extends TiklMessage {

	private static final long serialVersionUID = 1L;
	
	public int seq;
	public boolean alive;
	public boolean displayBottomAd;
	public boolean topAdVisible;

	public void setSeq(int seq) {
		this.seq = seq;
	}
}
