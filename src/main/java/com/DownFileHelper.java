package com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ralterix.NetWorkUtils;
import com.ralvoro.IOUtils;
import com.ralvoro.XApp;
import com.view.PromptDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a report file: asks first, then fetches it in the background into the app's download
 * folder and, with isAutoInstall, opens it. Built as new Builder(context).isAutoInstall(b)
 * .setCheckNetWork(b).build().showUpdateUI(url, title).
 */
public class DownFileHelper {
	protected final Context context;
	protected final boolean autoInstall, checkNetWork;

	protected DownFileHelper(Context context, boolean autoInstall, boolean checkNetWork) {
		this.context = context;
		this.autoInstall = autoInstall;
		this.checkNetWork = checkNetWork;
	}

	public static class Builder {
		final Context context;
		boolean autoInstall, checkNetWork = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder isAutoInstall(boolean autoInstall) {
			this.autoInstall = autoInstall;
			return this;
		}

		public Builder setCheckNetWork(boolean checkNetWork) {
			this.checkNetWork = checkNetWork;
			return this;
		}

		public DownFileHelper build() {
			return new DownFileHelper(context, autoInstall, checkNetWork);
		}
	}

	/**
	 * title names the file, e.g. "检验报告": the dialog asks for it and the saved file starts with it.
	 */
	public void showUpdateUI(String url, String title) {
		confirm(url, title, "确定要下载" + title + "吗?", title + "_" + fileName(url));
	}

	/**
	 * Does nothing without a url: callers say "暂无分析报告" themselves, and EcgDetailsAct's f111
	 * also runs when the storage permission comes, before any report is known.
	 */
	protected void confirm(final String url, String title, String message, final String name) {
		if (TextUtils.isEmpty(url))
			return;
		if (checkNetWork && !NetWorkUtils.isConnected(context)) {
			XApp.showToast("网络不可用,请检查网络设置");
			return;
		}
		new PromptDialog.Builder(context).setViewStyle(1).setTitle(title).setMessage(message)
				.setButton1("下载", new PromptDialog.OnClickListener() {
					@Override
					public void onClick(android.app.Dialog dialog, int which) {
						dialog.dismiss();
						download(url, getFile(name));
					}
				}).setButton2("取消", new PromptDialog.OnClickListener() {
					@Override
					public void onClick(android.app.Dialog dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * The last path segment of url, e.g. "http://h/r/ecg_1.pdf?x=1" gives "ecg_1.pdf".
	 */
	protected static String fileName(String url) {
		String path = url == null ? null : Uri.parse(url).getLastPathSegment();
		return TextUtils.isEmpty(path) ? "file" : path.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/**
	 * The app's download folder on external storage, or its files folder when there is none.
	 */
	public File getFile(String name) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null)
			return IOUtils.getFile("download", name);
		dir.mkdirs();
		return new File(dir, name);
	}

	protected void download(final String url, final File file) {
		XApp.showToast("开始下载");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				File temp = new File(file.getPath() + ".tmp");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						IOUtils.copy(conn.getInputStream(), new FileOutputStream(temp));
						file.delete();
						ok = temp.renameTo(file);
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				temp.delete();
				final boolean done = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						finished(file, done);
					}
				});
			}
		}).start();
	}

	protected void finished(File file, boolean ok) {
		if (!ok) {
			XApp.showToast("下载失败");
			return;
		}
		XApp.showToast("已保存到" + file.getPath());
		if (autoInstall) {
			String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1);
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
			Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (RuntimeException e) {
				// No viewer for this file (or file URIs not allowed): it stays in the folder shown above.
			}
		}
	}
}
