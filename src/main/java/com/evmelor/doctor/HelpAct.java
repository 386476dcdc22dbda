/*
 * Shows a fixed help page in a WebView and keeps link navigation inside it. Downloads are handed
 * to whatever app handles an ACTION_VIEW of their URL. finish() steps back through the page
 * history before the screen closes.
 */
package com.evmelor.doctor;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseAct;

/**
 * 帮助
 */
@ContentView(R.layout.act_help)
public class HelpAct extends BaseAct {
	@ViewInject(R.id.textView1)
	WebView webView;

	public static final String url = "http://server.example/AppBaseServer/helpdoctor.html";

	/**
	 * Left empty, so messages sent to this screen are ignored.
	 */
	@Override
	protected void handle(Message msg) {

	}

	@Override
	protected void init() {
		setTitle("帮助");
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		// Turns off the HTML5 application cache for this WebView.
		settings.setAppCacheEnabled(false);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			// 当点击web页面中的链接时URL会改变，这时应该让新页面仍然在当前WebView中显示，否则就会打开系统浏览器来显示新页面
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		webView.setDownloadListener(new MyWebViewDownLoadListener()); // 设置webview的下载监听
		webView.loadUrl(url);
	}

	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Nothing is downloaded in the app; the URL is passed to an external viewer.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public void finish() {
		// The default back key handling calls finish(), so after following two links the first two
		// presses go back through pages and the third closes the screen.
		if (webView.canGoBack()) {
			webView.goBack();// 返回前一个页面
		} else {
			super.finish();
		}
	}
}
