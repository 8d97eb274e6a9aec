/*
 * Sends at most the first 20 entries of a JSON log list as {"list": [...]} in one POST. It parses
 * the JSON reply into an error number, a message and the count the server reports as accepted,
 * then passes these to the optional callback on the request's thread.
 */
package com.baidu.soleagencysdk.net;

import com.baidu.soleagencysdk.util.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUploader {
	public interface UploadCallback {
		void onUploaded(int errorNo, String errorMsg, int sendCount);
	}

	/**
	 * Entries past 20 are not sent: with 45 entries, only indices 0 to 19 are copied into the
	 * request.
	 */
	public static void upload(JSONArray logList, final UploadCallback callback) {
		HttpRequest request = new HttpRequest(UPLOAD_URL);
		JSONArray list = logList;
		int size = logList.length();
		if (size > SEND_NUMBER_ONCE) {
			list = new JSONArray();
			for (int i = 0; i < SEND_NUMBER_ONCE; i ++) {
				try {
					list.put(logList.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (list.length() != 0) {
			Logger.info("try to send log: " + Logger.toLogString(list));
		}
		
		HashMap<String, Object> log = new HashMap<String, Object>();
		log.put("list", list);
		
		request.postJson(log, new HttpRequest.ResponseListener(){
			@Override
			public void onResult(boolean success, String data) {
				// The defaults mean failure: error number MAX_VALUE and zero sent. A transport
				// failure or unparseable reply keeps them, and sendCount is read from result.num
				// only when error_no is 0.
				int errorNo = Integer.MAX_VALUE;
				String errorMsg = "";
				int sendCount = 0;
				
				if (success) {
					try {
						JSONObject root = new JSONObject(data);
						errorNo = root.optInt("error_no", Integer.MAX_VALUE);
						errorMsg = root.optString("err_msg", "");
						if (errorNo == 0) {
							JSONObject result = root.optJSONObject("result");
							if (result != null) {
								sendCount = result.optInt("num", 0);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (callback != null) {
					callback.onUploaded(errorNo, errorMsg, sendCount);
                }
			}		
		});
	}

	private final static String UPLOAD_URL = "http://appthird.m.baidu.com/appthird/recalldata";
	private final static int SEND_NUMBER_ONCE = 20;
}
