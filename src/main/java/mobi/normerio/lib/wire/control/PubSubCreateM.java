/*
 * Wraps one PubSubMessage, stored by reference from the constructor, as the post to publish.
 */
package mobi.normerio.lib.wire.control;

/**
 * Publishes a post.
 */
public class PubSubCreateM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public PubSubMessage post;

	public PubSubCreateM(PubSubMessage post) {
		this.post = post;
	}

}
