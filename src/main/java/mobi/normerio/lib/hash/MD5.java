/*
 * Returns the lower-case hex MD5 of a string's UTF-8 bytes, or null if the digest or charset is
 * unavailable.
 */
package mobi.normerio.lib.hash;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	public static String hash(String toDigest) {
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(toDigest.getBytes("UTF-8"));
			// %032x left-pads with zeros, since a digest whose first byte is 0 would otherwise
			// print fewer than 32 digits.
			String md5 = String.format("%032x", new BigInteger(1, digest.digest()));
			return md5;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

}
