package com.melmemex.icefire;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an INI file: "[section]" headers, "key=value" lines, ";" or "#" comments. A key may
 * appear more than once in a section; get returns every value in file order.
 */
public class ConfigReader {
	private final List<String[]> mEntries = new ArrayList<String[]>();

	/** Throws RuntimeException when the file cannot be read. */
	public ConfigReader(String path) {
		// Keys that come before any header belong to section "".
		String section = "";
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(path), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Comments are recognised only at the start of a line, so "k=v ; x" keeps "v ; x"
				// as the value.
				if (line.isEmpty() || line.startsWith(";") || line.startsWith("#"))
					continue;
				if (line.startsWith("[") && line.endsWith("]")) {
					section = line.substring(1, line.length() - 1).trim();
				} else if (line.indexOf('=') > 0) {
					int eq = line.indexOf('=');
					// The line is split at the first '=', so "a=b=c" gives key "a" and value
					// "b=c".
					mEntries.add(new String[] { section, line.substring(0, eq).trim(),
							line.substring(eq + 1).trim() });
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns an empty list when there is no match. Every call scans all entries.
	 */
	public List<String> get(String section, String key) {
		List<String> values = new ArrayList<String>();
		for (String[] entry : mEntries) {
			if (entry[0].equals(section) && entry[1].equals(key))
				values.add(entry[2]);
		}
		return values;
	}
}
