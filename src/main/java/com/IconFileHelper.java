package com;

import android.content.Context;

/**
 * DownFileHelper for an ECG picture or report whose caller words the question itself:
 * showUpdateUI(url, prompt) asks prompt and keeps the file under its own name from url.
 */
public class IconFileHelper extends DownFileHelper {

	protected IconFileHelper(Context context, boolean autoInstall, boolean checkNetWork) {
		super(context, autoInstall, checkNetWork);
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

		public IconFileHelper build() {
			return new IconFileHelper(context, autoInstall, checkNetWork);
		}
	}

	@Override
	public void showUpdateUI(String url, String prompt) {
		confirm(url, "下载", prompt, fileName(url));
	}
}
