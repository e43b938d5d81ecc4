/*
 * Resolves integer resource ids by reflection and deletes files through the app object.
 * getResourceId walks nested classes named by a dotted id, preferring a field whose name carries
 * the current language suffix.
 */
package com.melmemex.icefire;

import java.io.File;
import java.lang.reflect.Field;

public class Utils {
	/**
	 * Finds a public nested class whose binary name ends in "$" plus the given name, and returns
	 * null when none matches.
	 */
	private static Class<?> getNestedClass(Class<?> clazz, String name) {
		Class<?>[] clazzs = clazz.getClasses();
		for (int i = 0; i < clazzs.length; i++) {
			if (clazzs[i].getName().endsWith("$" + name)) {
				return clazzs[i];
			}
		}

		return null;
	}
	
	public static int getResourceId(Class<?> clazz, String idString) {
		String[] splits = idString.split("\\.");
		Class<?> owner = clazz;
		// Index 0 and the last segment are skipped, so "R.string.no_space_tip" moves owner to
		// clazz's nested "string" class and leaves "no_space_tip" as the field name.
		for (int i = 1; i < splits.length - 1; i++) {
			owner = getNestedClass(owner, splits[i]);
		}
		
		String language = GameApp.m_language;
		String origId = splits[splits.length - 1];
		String idWithLangSuffix = origId + "_" + language;
		// With language "en", the field "no_space_tip_en" is tried first. The catch below retries
		// the bare name when the suffixed field is absent.
		String realId = (language == null ? origId : idWithLangSuffix);
		try {
			Field idField = owner.getField(realId);
			return idField.getInt(null);
		} catch (NoSuchFieldException e) {
			// 处理丢失本地化版本
			try {
				Field idField = owner.getField(origId);
				return idField.getInt(null);
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		// Returns 0 when neither field can be read.
		return 0;
	}
	public static void deleteFile(String path){
		File file = new File(path);
		GameApp.getApp().deleteFile(file);
	}
}
