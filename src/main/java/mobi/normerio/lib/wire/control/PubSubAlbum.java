/*
 * An album message with a text, a title and a list of photos.
 */
package mobi.normerio.lib.wire.control;

import java.util.ArrayList;
import java.util.List;

public class PubSubAlbum extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public String text;
	public String title;
	public List<PubSubPhoto> photos;

	public PubSubAlbum(String textMsgOrPageName, String albumName, List<PubSubPhoto> photos) {
		this.text = textMsgOrPageName;
		this.title = albumName;
		// The photos are copied into a new ArrayList, so later changes to the caller's list don't
		// reach this message.
		this.photos = new ArrayList<PubSubPhoto>(photos);
	}
}
