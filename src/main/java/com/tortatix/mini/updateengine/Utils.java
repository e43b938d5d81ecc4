package com.tortatix.mini.updateengine;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The activity that update dialogs attach to, and key=value settings files under the game data
 * directory.
 */
public class Utils {
	/**
	 * Static, so it holds whichever activity was assigned last.
	 */
	public static Activity currentActivity;

	/** Returns null when the file is missing or unreadable. */
	public static Properties loadConfig(String path) {
		// Properties reads ISO-8859-1 with escapes. Only an IOException turns into null.
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			properties.load(in);
			return properties;
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes the settings, creating the parent directories first; false if it cannot write. */
	public static boolean saveConfig(String path, Properties properties) {
		File file = new File(path);
		// A bare file name has no parent, so no directory is created.
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
