package com.baidu.soleagencysdk.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	// The external storage folder joined with subPath, created when missing; "" with no storage.
	public static String getStoragePath(String subPath) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		File dir = new File(Environment.getExternalStorageDirectory(), subPath);
		// mkdirs also returns false when the folder already exists, so its result is not a failure
		// signal.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
