/*
 * Shows a web page inside this activity: init turns on zoom, turns off the app cache, sets normal
 * text size, keeps every link inside the same WebView by returning false from
 * shouldOverrideUrlLoading, and then loads whatever url holds at that moment.
 */
package com.evmelor.doctor.online;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseAct;

@ContentView(R.layout.act_doctopat)
public class DoctoPatAct extends BaseAct {

    @ViewInject(R.id.web_view)
    WebView webView;
    String url = "";

    @Override
    protected void init() {
        final WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String urls) {
                return false;
            }
        });
        webView.loadUrl(url);
    }


}
