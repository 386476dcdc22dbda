package com.ralvoro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a placeholder at once and puts the picture at url into the view when it has been
 * fetched. Only the last url asked for a view is applied, so recycled list rows show their own
 * picture. Must be called on the main thread.
 */
public class ImageLoader {
	private static final int MAX_SIDE = 1024;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * A placeholder of 0 leaves the view's current picture until the load finishes.
	 */
	public static void load(ImageView view, String url, int placeholder) {
		if (view != null && placeholder != 0)
			view.setImageResource(placeholder);
		start(view, url);
	}

	public static void load(ImageView view, String url, Drawable placeholder) {
		if (view != null && placeholder != null)
			view.setImageDrawable(placeholder);
		start(view, url);
	}

	private static void start(final ImageView view, final String url) {
		if (view == null)
			return;
		if (TextUtils.isEmpty(url)) {
			PENDING.remove(view);
			return;
		}
		Bitmap cached = MEMORY.get(url);
		if (cached != null) {
			PENDING.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		PENDING.put(view, url);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null)
							MEMORY.put(url, bitmap);
						if (url.equals(PENDING.get(view))) {
							PENDING.remove(view);
							if (bitmap != null)
								view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * An http(s) or file URL, or a plain file path. Null when it can't be read or decoded.
	 */
	private static Bitmap fetch(String url) {
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			if (url.startsWith("http")) {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				in = conn.getInputStream();
			} else if (url.startsWith("file:")) {
				in = new URL(url).openStream();
			} else {
				in = new FileInputStream(new File(url));
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			IOUtils.copyNoClose(in, bos);
			byte[] data = bos.toByteArray();
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			int sample = 1;
			while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE)
				sample *= 2;
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, o);
		} catch (Throwable e) {
			LogUtils.w("ImageLoader", "can't load " + url, e);
			return null;
		} finally {
			IOUtils.close(in);
			if (conn != null)
				conn.disconnect();
		}
	}
}
