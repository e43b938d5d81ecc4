/*
 * Holds one text string, set by the constructor and publicly writable.
 */
package mobi.normerio.lib.wire.control;

/**
 * A text post.
 */
public class PubSubText extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public String text;

	public PubSubText(String text) {
		this.text = text;
	}

}
