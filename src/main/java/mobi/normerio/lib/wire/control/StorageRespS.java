/*
 * A response carrying a list of URL pairs and a boolean useS3Rrs flag; each pair holds a get URL,
 * a put URL and a browser get URL.
 */
package mobi.normerio.lib.wire.control;

import java.util.List;

public class StorageRespS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public final List<UrlPair> urlPairList;
	public final boolean useS3Rrs;

	public StorageRespS(List<UrlPair> urlPairList, boolean useS3Rrs) {
		// The list is stored as given, without a copy.
		this.urlPairList = urlPairList;
		this.useS3Rrs = useS3Rrs;
	}

	public static class UrlPair {
		public final String getUrl;
		public final String putUrl;
		public final String browserGetUrl; 

		public UrlPair(String getUrl, String putUrl, String browserGetUrl) {
			this.getUrl = getUrl;
			this.putUrl = putUrl;
			this.browserGetUrl = browserGetUrl;
		} 
	}

}
