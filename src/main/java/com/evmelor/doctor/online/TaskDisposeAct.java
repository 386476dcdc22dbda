/*
 * Shows the doctor's task list page inside a WebView, or on older devices offers to open it in an
 * external browser. init picks the page address and configures the WebView. Depending on the
 * platform version, it then either loads the page with the query string from getUrlParams or shows
 * a tip and a dialog whose confirm button calls onOpenBrowse. The static url set in init is shared
 * by both paths, so init must run before onOpenBrowse. finish is overridden so that the web
 * history is unwound before the screen closes.
 */
package com.evmelor.doctor.online;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.Configs;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.act_taskdispose)
public class TaskDisposeAct extends BaseAct {

    @ViewInject(R.id.container)
    LinearLayout topContainer;
    @ViewInject(R.id.tipLayout)
    LinearLayout tipLayout;
    @ViewInject(R.id.web_view)
    WebView webView;

    /**
     * Static, so the value chosen by the most recent init is kept across instances; it holds the
     * page address without query parameters.
     */
    public static String url;

    @Override
    protected void init() {
        setTitle("任务处理");
        // When the configured service root contains this substring, a fixed host is used instead
        // of the root; otherwise the page path is appended to the root.
        if (Configs.getServiceUrlRoot().contains("196")) {
            url = "http://192.168.9.196:8086/doctor/jsp/chronic/mobile/mobile_task_list.jsp";
        } else {
            url = Configs.getServiceUrlRoot() + "/doctor/jsp/chronic/mobile/mobile_task_list.jsp";
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url + "------");
                // tel: links are handed to the system through ACTION_VIEW, which opens a dialer
                // with the number, and returning true keeps the WebView from handling them.
                if (url.startsWith("tel:")) {
                    System.out.println("/////");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    TaskDisposeAct.this.startActivity(intent);
                    return true;
                } else {
                    System.out.println("++++++");
                    view.loadUrl(url);
                    return false;
                }
            }

        });

        // SDK_INT above 18 means API 19 or later; only there is the page shown in the WebView.
        if (Build.VERSION.SDK_INT > 18) {
            tipLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url + getUrlParams());
        } else {
            tipLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(getString(R.string.web_tip));
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Passing null works because onOpenBrowse never reads its view argument.
                    onOpenBrowse(null);
                }
            });
            AlertDialog alog = builder.create();
            // The dialog cannot be dismissed by tapping outside it, only through its buttons or
            // the back key.
            alog.setCanceledOnTouchOutside(false);
            alog.show();
        }

    }

    @Override
    public void finish() {
        // Every finish call, including the one made by the default back-key handling, first steps
        // back in the WebView history; the screen closes only when there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.finish();
        }
    }

    @OnClick(R.id.openBrowse)
    public void onOpenBrowse(View v) {
        // The query string is rebuilt on each call, so it reflects the current Configs values.
        String webUrl = url + getUrlParams();
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        boolean isInstall = false;
        // Scans all installed packages for one specific browser package, comparing names without
        // regard to case.
        for (int i = 0; i < packageInfos.size(); i++) {
            String packName = packageInfos.get(i).packageName;
            if (packName.equalsIgnoreCase("com.UCMobile")) {
                isInstall = true;
                break;
            }
        }
        if (isInstall) {// 已经安装了uc，直接打开浏览器
            try {
                // That browser's launch intent is turned into a VIEW intent carrying the page
                // address, so the page opens in that browser and not in whatever app the system
                // would choose.
                Intent intent = packageManager.getLaunchIntentForPackage("com.UCMobile");
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                Uri uri = Uri.parse(webUrl);
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else {// 未安装uc，用默认浏览器打开
            try {
                // Without that browser, a plain VIEW intent lets the system pick the default
                // handler for the address.
                Uri uri = Uri.parse(webUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                XApp.showToast("");
            }
        }
    }

    /**
     * Builds a query string from three Configs values: the doctor id and the hospital's id and
     * type. The first pair gets a ? prefix and the rest get &, so doctor D1, hospital H2 and type
     * T3 give "?doctor_unit_id=D1&hospital_org_id=H2&hospital_org_type=T3". HashMap iteration
     * order is unspecified, so the pairs may appear in any order; values are appended as they are.
     */
    public StringBuilder getUrlParams() {
        StringBuilder sb = new StringBuilder();
        Map<String, String> map = new HashMap<>();
        map.put("doctor_unit_id", Configs.getDoctorId());
        map.put("hospital_org_id", Configs.getHospitalInfo().hospitalId);
        map.put("hospital_org_type", Configs.getHospitalInfo().hospitalType);
        boolean isFisrt = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!isFisrt) {
                sb.append("&");
            } else {
                sb.append("?");
                isFisrt = false;
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }
        return sb;
    }

}
