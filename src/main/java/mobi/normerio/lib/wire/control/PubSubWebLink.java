/*
 * A link post's text, title, url and thumbnailUrl. The constructor sets all four strings in that
 * order and stores them unchecked.
 */
package mobi.normerio.lib.wire.control;

/**
 * A link post.
 */
public class PubSubWebLink extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public String text;
	public String title;
	public String url;
	public String thumbnailUrl;

	public PubSubWebLink(String text, String title, String url, String thumbnailUrl) {
		this.text = text;
		this.title = title;
		this.url = url;
		this.thumbnailUrl = thumbnailUrl;
	}

}
