package mobi.normerio.lib.wire.control;

/**
 * A video post: its text, the video's URL and its preview's URL.
 */
public class PubSubVideo extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public String text;
	public String url;
	public String previewUrl;

	/**
	 * Same argument order as PubSubPhoto: text, url, previewUrl.
	 */
	public PubSubVideo(String text, String url, String previewUrl) {
		this.text = text;
		this.url = url;
		this.previewUrl = previewUrl;
	}

}
