package mobi.normerio.lib.wire.control;

/**
 * A voice post: its text and the audio's URL.
 */
public class PubSubVoice extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public String text;
	public String url;

	/**
	 * No preview URL, unlike the photo and video posts.
	 */
	public PubSubVoice(String text, String url) {
		this.text = text;
		this.url = url;
	}

}
