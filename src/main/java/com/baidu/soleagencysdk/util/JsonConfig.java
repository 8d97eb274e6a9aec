/*
 * Loads a JSON object from a file on first use, caches it in config, and lets callers change the
 * returned object before save writes it back whole as UTF-8. A missing, unreadable or malformed
 * file yields an empty object, so getConfig never returns null.
 */
package com.baidu.soleagencysdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

// A JSONObject kept in a file: read on first use, written back by save().
public class JsonConfig {
	private final File file;
	private JSONObject config;

	public JsonConfig(String filePath) {
		file = new File(filePath);
	}

	public JSONObject getConfig() {
		if (config == null) {
			try (FileInputStream in = new FileInputStream(file)) {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					data.write(buffer, 0, n);
				}
				config = new JSONObject(data.toString("UTF-8"));
			} catch (IOException | JSONException e) {
				// A later save then overwrites the unreadable file with this empty object.
				config = new JSONObject();
			}
		}
		return config;
	}

	public void save() {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(getConfig().toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Logger.logException(e);
		}
	}
}
