package mobi.normerio.lib.wire.control;

/**
 * A photo post: its text, the photo's URL and its preview's URL.
 */
public class PubSubPhoto extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public String text;
	public String url;
	public String previewUrl;

	/**
	 * Order is text, url, previewUrl; all Strings, so a swap compiles unnoticed.
	 */
	public PubSubPhoto(String text, String url, String previewUrl) {
		this.text = text;
		this.url = url;
		this.previewUrl = previewUrl;
	}

}
