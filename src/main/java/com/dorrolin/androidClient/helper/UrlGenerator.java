/*
 * Builds a query string by appending to a base string, with "&" as the default separator; a new
 * separator applies only to later appends, and values are not encoded.
 */
package com.dorrolin.androidClient.helper;

public class UrlGenerator {
	private String raw_;
	private String seperator_;

	public UrlGenerator(String base) {
		raw_ = base;
		seperator_ = "&";
	}

	public UrlGenerator setSeperator(String seperator) {
		seperator_ = seperator;
		return this;
	}

	public UrlGenerator appendRaw(String raw) {
		raw_ += seperator_ + raw;
		return this;
	}

	public UrlGenerator appendPair(String key, String value) {
		raw_ += seperator_ + key + "=" + value;
		return this;
	}

	/**
	 * The separator goes after the pair: starting from "x?", appendPairPay("a","1") then
	 * appendPairPayNoSeperator("b","2") gives "x?a=1&b=2".
	 */
	public UrlGenerator appendPairPay(String key, String value) {
		raw_ += key + "=" + value + seperator_;
		return this;
	}

	public UrlGenerator appendPairPayNoSeperator(String key, String value) {
		raw_ += key + "=" + value;
		return this;
	}

	public UrlGenerator appendRawPay(String raw) {
		raw_ += "=" + raw + seperator_;
		return this;
	}

	public String finish() {
		return raw_;
	}
}
