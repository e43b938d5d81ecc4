package com.TalveDex.Util;

/**
 * Despite the name, builds a string joined by a separator, default "|", and Base64-encodes it; no
 * JSON is produced.
 */
public class JsonUtil{
	
	private String gSeperator;
	
	private String gRaw;
	
	public JsonUtil(String raw) {
		gRaw = raw;
		gSeperator = "|";
	}
	
	/**
	 * 设置分割符
	 * @param seperator.type String
	 * @throws none
	 * @return JsonUtil
	 * **/
	public JsonUtil setSeperator(String seperator){
		gSeperator = seperator;
		return this;
	}
	
	/**
	 * 增加需要编码的字符串
	 * @param raw.type String
	 * @return JsonUtil
	 * @throws none
	 * **/
	public JsonUtil appendRaw(String raw){
		// A null raw is appended as the text "null".
		gRaw = gRaw + gSeperator + raw;
		return this;
	}
	
	/**
	 * 结束增加需要编码的字符串
	 * @return String
	 * @throws none
	 * **/
	public String finish(){
		return gRaw;
	}
	
	/**
	 * 获取Base64编码后的字符串
	 * @param encodeType.type String
	 * @return String
	 * @throws none
	 * **/
	public String getJson(String encodeType){
		try {
			return Base64Util.encodeBase64(gRaw);
		} catch (Exception e) {
			return "getJson Fail";
		}
	}
	
}
