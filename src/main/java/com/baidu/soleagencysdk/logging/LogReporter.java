/*
 * Records user action events as flat string maps in a persisted JSON list under "logList" and
 * uploads that list when Wi-Fi is connected and no upload is in flight. Each logAction appends an
 * entry and then tries to send. The upload callback drops as many leading entries as the uploader
 * reports sent, clears the in-flight flag, and tries again if anything was sent, so the backlog
 * drains in successive batches. The lazily created store and the sending flag are static state
 * shared by every call.
 */
package com.baidu.soleagencysdk.logging;

import android.content.Context;

import com.baidu.android.bba.common.util.CommonParam;
import com.baidu.soleagencysdk.config.AppConfig;
import com.baidu.soleagencysdk.net.LogUploader;
import com.baidu.soleagencysdk.util.AppContext;
import com.baidu.soleagencysdk.util.DeviceInfo;
import com.baidu.soleagencysdk.util.JsonConfig;
import com.baidu.soleagencysdk.util.JsonUtil;
import com.baidu.soleagencysdk.util.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogReporter {
    /**
     * Created on first use by getLogStore, then reused for every later read and save.
     */
    private static JsonConfig logStore = null;

    /**
     * Set when an upload starts and cleared in its callback; canSendLog refuses while it is set,
     * so actions logged meanwhile are only appended.
     */
    private static boolean sending = false;

    public static void logAction(int actionID) {
        logAction(actionID, null);
    }

    /**
     * 记录用户动作
     */
    public static void logAction(int actionID, String actionTag) {
        // 添加日志
        appendLog(buildLogParams(actionID, actionTag));

        // 若可发送则发送
        trySendLogs();
    }

    /**
     * 尝试发送日志
     */
    private static void trySendLogs() {
        if (canSendLog()) {
            sendLogs();
        }
    }

    /**
     * 构造日志参数
     */
    public static HashMap<String, String> buildLogParams(int actionID,
            String actionTag) {
        Context ctx = AppContext.getContext();
        HashMap<String, String> params = new HashMap<String, String>();

        // An exception from any getter skips the remaining fields, and the partly filled map is
        // still returned; for example, if the MAC lookup throws, only actionID, actionTag, appid
        // and datetime are present.
        try {
            params.put("actionID", String.valueOf(actionID));
            params.put("actionTag", actionTag);
            params.put("appid", AppConfig.getAppId());
            params.put("datetime",
                    String.valueOf(System.currentTimeMillis() / 1000));
            params.put("mac", DeviceInfo.getMacAddress(ctx));
            params.put("cuid", CommonParam.getCUID(ctx));
            params.put("ver", DeviceInfo.getOsVersion());
            params.put("screen", DeviceInfo.getScreenSize(ctx, "x"));
            params.put("device", DeviceInfo.getPhoneModel());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return params;
    }

    /**
     * 获取日志仓库对象
     */
    private static JsonConfig getLogStore() {
        if (logStore == null) {
            logStore = new JsonConfig(AppConfig.getLogPath());
        }

        return logStore;
    }

    /**
     * 记录日志
     */
    private static void appendLog(HashMap<String, String> logInfo) {
        JsonConfig store = getLogStore();
        JSONObject log = new JSONObject(logInfo);

        Logger.info("add log " + Logger.toLogString(log));

        JSONObject logObj = store.getConfig();
        JSONArray logArray = logObj.optJSONArray("logList");

        // The first append to an empty store creates the list and attaches it to the config before
        // adding to it.
        if (logArray == null) {
            logArray = new JSONArray();
            JsonUtil.putJson(logObj, "logList", logArray);
        }

        logArray.put(log);

        store.save();
    }

    /**
     * 删除已发送的前N条日志
     */
    private static void removeSentLogs(int count) {
        // A zero or negative count from an upload leaves the store untouched and skips the save.
        if (count <= 0) {
            return;
        }

        JsonConfig store = getLogStore();
        JSONObject logObj = store.getConfig();
        JSONArray logArray = JsonUtil.getJsonArray(logObj, "logList");

        if (logArray != null) {
            int num = count;
            // The count is clamped to the list size, so a count of 5 with 3 stored entries empties
            // the list.
            if (num > logArray.length()) {
                num = logArray.length();
            }

            JSONArray newLogArray = new JSONArray();

            try {
                // The tail from index num onward is kept; with 10 entries and a count of 4,
                // entries 4 to 9 remain, including any that were appended during the upload.
                for (int i = num; i < logArray.length(); i++) {
                    newLogArray.put(logArray.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonUtil.putJson(logObj, "logList", newLogArray);
            store.save();

            Logger.info("remove the first " + count + " log record");
        }
    }


    /**
     * 判断发送日志的条件是否得到满足
     */
    private static boolean canSendLog() {
        Context ctx = AppContext.getContext();
        boolean canSendLog = DeviceInfo.isWifiConnected(ctx) && !sending;

        Logger.info("can send log?  " + canSendLog);

        return canSendLog;
    }

    /**
     * 上传已记录的日志，完成后删除已发送部分并继续尝试发送
     */
    private static void sendLogs() {
        JsonConfig store = getLogStore();
        JSONObject logObj = store.getConfig();
        JSONArray logArray = JsonUtil.getJsonArray(logObj, "logList");

        if (logArray == null || logArray.length() == 0) {
            Logger.info("there's no log left");
            return;
        }

        sending = true;

        LogUploader.upload(logArray, new LogUploader.UploadCallback() {
            @Override
            public void onUploaded(int errno, String errmsg, int count) {
                Logger.info("send log result: error_no " + errno
                        + " error_msg " + errmsg + " send count " + count);

                // Sent entries are removed before the flag is cleared, so a retry never sees them
                // again.
                removeSentLogs(count);
                sending = false;

                // Retrying only after progress keeps a failed upload, which reports count 0, from
                // looping; the next logAction tries again.
                if (count > 0) {
                    trySendLogs();
                }
            }
        });
    }
}
