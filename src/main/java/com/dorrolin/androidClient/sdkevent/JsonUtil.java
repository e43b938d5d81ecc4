/*
 * Builds a delimited string by chaining appendRaw onto an initial value, then returns it as is
 * through finish or Base64-encoded through getJson.
 */
package com.dorrolin.androidClient.sdkevent;

/**
* 用分隔符拼接字符串
*/

class JsonUtil {
	
	/**
	* gRaw：存放拼接的字符串
	* gSeperator：每个部分之间的分隔符
	*/
	private String gRaw;
	private String gSeperator;
		
	/**
	* 构造函数
	* 动态构造 JsonUtil
	*/
	protected JsonUtil(String obj){
		gRaw = obj;
		gSeperator = "|";
	}
	
	/**
	* 分割符
	*/
	protected JsonUtil setSeperator(String seperator){
		gSeperator = seperator;
		return this;
	}
	
	/**
	* 追加一个部分
	*/
	protected JsonUtil appendRaw(String part){
		// Example: new JsonUtil("a").appendRaw("b").setSeperator(",").appendRaw("c") gives
		// "a|b,c", because a new separator applies only to later appends.
		gRaw += gSeperator + part;
		return this;
	}
	
	/**
	* 组合完成
	*/
	protected String finish(){
		return gRaw;
	}
	
	protected String getJson(String masterBase64Token ){
		try
		{
			String masterBase64 = Base64Util.encodeBase64(gRaw);
			return masterBase64;
		}catch(Exception e){
			return "getJson Fail";
		}
		
	}
}
