package com.ralvoro;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files under the app's files directory and stream helpers.
 */
public class IOUtils {
	private static final String TEMP = ".tmp";

	/**
	 * The file at files/p0/p1/..., with its parent folders created. For example, ("bp", "x")
	 * gives files/bp/x.
	 */
	public static File getFile(String... paths) {
		File file = XApp.getContext().getFilesDir();
		for (String p : paths)
			file = new File(file, p);
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * The file a writer fills before doitTempFile moves it into place, so a reader of getFile
	 * never sees half-written content.
	 */
	public static File getTempFile(String... paths) {
		File file = getFile(paths);
		return new File(file.getParentFile(), file.getName() + TEMP);
	}

	/**
	 * Renames the temp file of paths onto getFile(paths), replacing it.
	 */
	public static boolean doitTempFile(String... paths) {
		File file = getFile(paths);
		File temp = getTempFile(paths);
		if (!temp.exists())
			return false;
		file.delete();
		return temp.renameTo(file);
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it; size is only the expected length.
	 */
	public static String toString(InputStream in, int size) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.max(size, 32));
		try {
			copyNoClose(in, bos);
		} finally {
			close(in);
		}
		return bos.toString("UTF-8");
	}

	/**
	 * Copies everything, then closes both streams, also on failure.
	 */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		try {
			long n = copyNoClose(in, out);
			out.flush();
			return n;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Copies everything and leaves both streams open.
	 */
	public static long copyNoClose(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		long n = 0;
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
			n += len;
		}
		return n;
	}

	/**
	 * Null-safe and quiet.
	 */
	public static void close(Closeable c) {
		if (c != null)
			try {
				c.close();
			} catch (IOException e) {
			}
	}
}
