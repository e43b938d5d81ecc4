/*
 * Passes the text straight to the library's MD5 hash and returns whatever it produces.
 */
package com.TalveDex.Util;

import mobi.normerio.lib.hash.MD5;

public class Md5Util {
	
	//32位小写十六进制的MD5
	public static String GetMD5Code(String content) {
		return MD5.hash(content);
	}
}
