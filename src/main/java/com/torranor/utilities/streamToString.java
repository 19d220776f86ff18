/*
 * Collects a response stream into one string, reading it line by line as UTF-8.
 */
package com.torranor.utilities;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a server response whole. A failed request gives a null stream, read here as
 * empty text, so the callers' JSON parsing fails into their server error branch.
 */
public class streamToString {

	public String get(InputStream is) {
		StringBuilder text = new StringBuilder();
		if (is == null) {
			return "";
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so each line gets a newline added back, and any
				// text that is not empty ends with one.
				text.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			// A read failure keeps the lines read up to that point.
			Log.e("streamToString", "" + e.getMessage());
		}
		return text.toString();
	}
}
