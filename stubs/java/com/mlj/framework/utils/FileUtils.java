// Replacement of the library's file helper, written from the app's callers: text files under the application's cache dir.
package com.mlj.framework.utils;

import android.app.ActivityThread;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

	private static File cacheFile(String relativePath) {
		return new File(ActivityThread.currentApplication().getCacheDir(), relativePath);
	}

	/** The file's text, or null when it is missing or unreadable. */
	public static String getStringFromCachePath(String relativePath) {
		File file = cacheFile(relativePath);
		if (!file.isFile()) {
			return null;
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean saveString2CachePath(String content, String relativePath) {
		File file = cacheFile(relativePath);
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), String.valueOf(content).getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
