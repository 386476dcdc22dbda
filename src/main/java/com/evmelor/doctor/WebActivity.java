/*
 * Loads the URL from the "url" extra into a WebView with JavaScript on; startWebActivity builds
 * that intent. finish first steps back through the page history and closes the screen only when
 * there is no page left to go back to.
 */
package com.evmelor.doctor;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseAct;

/**
 * Shows one web page of the server, e.g. MainActivity2's warning list.
 */
@ContentView(R.layout.act_web)
public class WebActivity extends BaseAct {
	public static final String URL = "url";
	@ViewInject(R.id.webView)
	WebView webView;

	public static void startWebActivity(Context context, String url) {
		context.startActivity(new Intent(context, WebActivity.class).putExtra(URL, url));
	}

	@Override
	protected void init() {
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(URL));
	}

	@Override
	public void finish() {
		// Back and any other call to finish step back one page while there is history.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.finish();
		}
	}
}
