/*
 * Gives the current local time as a 24-hour yyyy-MM-dd HH:mm:ss string.
 */
package com.TalveDex.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	
	//当前时间，如 2026-01-31 08:05:09
	public static String getDateEN() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
	}
}
