/*
 * Derives tokens and ids from a seed by MD5-hashing it between fixed strings, and checks a region
 * string against a fixed set of codes.
 */
package mobi.normerio.lib.auth;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import mobi.normerio.lib.hash.MD5;

public class DeterministicAuth {

	/**
	 * Free Pass Countries provides a free pass for this client.
	 */

	private static final Set<String> clientFreePassCountries = new HashSet<String>(Arrays.asList(new String[] { "om", "ae", "qa", "sa", "kw", "bh", "eg", "iq", "jo", "lb", "ye"}));

	public static boolean isFreePass(String region) {
		// The region must be "code#rest": "ae#x" splits into two parts and "ae" is looked up,
		// while "ae", "ae#" (split drops the trailing empty part) or "ae#x#y" give false; a null
		// region throws NullPointerException.
		String[] arr = region.split("#");
		if (arr != null && arr.length == 2) {
			return clientFreePassCountries.contains(arr[0]);
		}
		return false;
	}
	
	public static String calculateAuthToken(final String seed) {
		return MD5.hash("auth" + seed + "token");
	}

	public static String calculateTransactionId(final String transactionType, final String seed) {
		// Each known type wraps the seed in its own prefix and suffix and returns upper-case hex;
		// any other type, including null, gives null.
		if ("TMC".equals(transactionType)) {
			return MD5.hash(String.format("SALT_PREFIX_TMC_%sSALT_SUFFIX_TMC", seed)).toUpperCase();
		} else if ("UC".equals(transactionType)) {
			return MD5.hash(String.format("SALT_PREFIX_UC_%sSALT_SUFFIX_UC", seed)).toUpperCase();
		} else if ("UM".equals(transactionType)) {
			return MD5.hash(String.format("SALT_PREFIX_UM_%sSALT_SUFFIX_UM", seed)).toUpperCase();
		} else if ("P2P".equals(transactionType)) {
			return MD5.hash(String.format("SALT_PREFIX_P2P_%sSALT_SUFFIX_P2P", seed)).toUpperCase();
		} else {
			return null;
		}
	}

}
