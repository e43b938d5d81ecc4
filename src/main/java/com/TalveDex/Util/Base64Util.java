package com.TalveDex.Util;

import android.util.Base64;

/**
 * 编码和解码工具
 * **/
public class Base64Util {
	/**
	 * 编码
	 * @param content,type String
	 * @return String
	 * @throws none
	 * **/
	public static String encodeBase64(String content) {
		// Null input gives null, not an encoded empty string.
		if(content == null) {
			return null;
		}
		try {
			byte[] base64 = content.getBytes();
			// NO_WRAP keeps the output on one line with no line breaks; the bytes use the platform
			// default charset.
			return Base64.encodeToString(base64, Base64.NO_WRAP);
		} catch (Exception e) {
			return "Base64 Fail";
		}
	}
	
	/**
	 * 解码
	 * @param content,type String
	 * @return String
	 * **/
	public static String decodeBase64(String content) {
		if(content == null) {
			return null;
		}
		byte[] base64 = content.getBytes();
		// Throws IllegalArgumentException on malformed input, since nothing here catches it.
		byte[] content_byte = Base64.decode(base64, Base64.DEFAULT);
		return new String(content_byte);
	}
}
