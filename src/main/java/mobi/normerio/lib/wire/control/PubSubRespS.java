/*
 * A response holding a message id and a list of posts, copied into a new ArrayList on
 * construction.
 */
package mobi.normerio.lib.wire.control;

import java.util.ArrayList;
import java.util.List;

public class PubSubRespS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public long msgId;
	public List<PubSubMessage> posts;

	public PubSubRespS(long messageId, List<PubSubMessage> toRet) {
		msgId = messageId;
		posts = new ArrayList<PubSubMessage>(toRet);
	}

}
