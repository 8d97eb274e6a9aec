/*
 * Small HTTP client around HttpURLConnection. The constructor bakes URL-encoded query parameters
 * into the URL, post encodes the body as UTF-8, and send moves the work off the main thread when
 * called from it. execute opens the connection, writes the body, reads a 200 response as text and
 * reports through the stored ResponseListener; each caught failure reports false with null
 * content. A later post on the same instance replaces the listener.
 */
package com.baidu.soleagencysdk.net;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpRequest {

	public interface ResponseListener {
		void onResult(boolean success, String content);
	}

	public interface ConnectionConfigurer {
		void configure(HttpURLConnection connection);
	}

	public HttpRequest(String url, HashMap<String, String> params) {
		this.url = appendParams(url, params);
	}

	public HttpRequest(String url) {
		this(url, null);
	}

	private String appendParams(String url, HashMap<String, String> params) {
		if (params != null) {
			if (url.indexOf('?') == -1) {
				url += '?';
			} else {
				url += '&';
			}
			String value = "";
			try {
				for (String key : params.keySet()) {
					value = params.get(key);
					url += key + '=' + URLEncoder.encode(value, "utf-8") + '&';
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * JSONObject serialises the map, so a JSONArray value is embedded as JSON, not as a quoted
	 * string.
	 */
	public void postJson(HashMap<String, Object> postParams,
			ResponseListener dataReceiver) {
		post(new JSONObject(postParams).toString(), dataReceiver);
	}

	public void post(String str, ResponseListener dataReceiver) {
		listener = dataReceiver;
		byte[] bodyBytes = null;
		try {
			bodyBytes = str.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		send("POST", bodyBytes);
	}

	/**
	 * Android forbids network work on the main thread, so main-thread callers get a new thread,
	 * and the listener is then called on that thread.
	 */
	public void send(final String method, final byte[] bodyBytes) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(new Runnable() {
				public void run() {
					execute(method, bodyBytes);
				}
			}).start();
		} else {
			execute(method, bodyBytes);
		}
	}

	/**
	 * Uses 25-second connect and read timeouts. The optional configurer runs after these defaults,
	 * so it can override them, and before the body is written.
	 */
	public void execute(String requestMethod, byte[] bodyBytes) {
		try {
			URL url = new URL(this.url);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			httpConn.setConnectTimeout(25000);
			httpConn.setReadTimeout(25000);
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod(requestMethod);
			if (configurer != null) {
				configurer.configure(httpConn);
			}
			writeBody(bodyBytes, httpConn);

			// Only HTTP 200 counts as success; other codes report failure without reading the
			// body. If readResponse fails, data is null, so success is reported as false.
			if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				notifyResult(false, null);
			} else {
				String data = readResponse(httpConn);
				notifyResult(data != null, data);
			}
			httpConn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			notifyResult(false, null);
		}
	}

	/**
	 * Content-Length is set before the output stream opens, because headers cannot change after
	 * that point.
	 */
	private void writeBody(byte[] bodyBytes, HttpURLConnection httpConn) {
		if (bodyBytes != null) {
			OutputStream out = null;
			try {
				httpConn.setRequestProperty("Content-Length",
						String.valueOf(bodyBytes.length));
				out = httpConn.getOutputStream();
				out.write(bodyBytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			closeQuietly(out);
		}
	}

	/**
	 * Lines are joined without their line breaks, so a body of "a", newline, "b" comes back as
	 * "ab".
	 */
	private String readResponse(HttpURLConnection httpConn) {
		String data = null;
		InputStream ins = null;
		InputStreamReader rd = null;
		BufferedReader reader = null;
		try {
			StringBuilder builder = new StringBuilder();
			ins = httpConn.getInputStream();
			rd = new InputStreamReader(ins, "utf-8");
			reader = new BufferedReader(rd);
			String buffer;
			while ((buffer = reader.readLine()) != null) {
				builder.append(buffer);
			}
			data = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closes from the outermost wrapper inwards; each close swallows its own error.
		closeQuietly(reader);
		closeQuietly(rd);
		closeQuietly(ins);
		return data;
	}

	private void notifyResult(boolean result, String data) {
		if (listener != null) {
			listener.onResult(result, data);
		}
	}

	private void closeQuietly(Closeable res) {
		if (res != null) {
			try {
				res.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private ResponseListener listener;
	private ConnectionConfigurer configurer;
	private String url = "";
}
