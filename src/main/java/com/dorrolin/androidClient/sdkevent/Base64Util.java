/*
 * Converts strings to and from single-line Base64 using the platform Base64 class and the default
 * charset, and returns null for null input.
 */
package com.dorrolin.androidClient.sdkevent;

import android.util.Base64;

/**
* 用于对Json数据进行编码解码
*/
class Base64Util {
	
	/**
	* 编码方法
	*/
	protected static String encodeBase64(String input) {
		if(input == null){
			return null;
		}
		try{
			return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
		}catch(Exception e){
			return "Base64 Fail";
		}
	}
	
	/**
	* 解码方法
	*/
	protected static String decodeBase64(String input) {
		if(input == null){
			return null;
		}
		// DEFAULT decoding also accepts line-wrapped input.
		byte[] decode = Base64.decode(input.getBytes(), Base64.DEFAULT);
		return new String(decode);
	}
}
