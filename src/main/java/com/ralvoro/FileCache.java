package com.ralvoro;

import android.content.Context;

import java.io.File;

/**
 * Scratch files, such as photos from the camera or the crop screen. They live in the external
 * cache directory, which other apps can be given, or the internal one when there is none.
 */
public class FileCache {
	private final File dir;

	private FileCache(Context context) {
		File d = context.getExternalCacheDir();
		dir = d != null ? d : context.getCacheDir();
	}

	/**
	 * Built on each call, so it follows the current application context.
	 */
	public static FileCache getCache() {
		return new FileCache(XApp.getContext());
	}

	public File getFile(String name) {
		dir.mkdirs();
		return new File(dir, name);
	}
}
