/*
 * Hosts the web task-processing page inside a WebView. init derives the page address from the
 * service root and stores it in the static url, which onOpenBrowse reuses. Both getUrlParams and
 * onOpenBrowse add the doctor and hospital query string. On SDK levels above 18 the page loads in
 * place. Otherwise a dialog offers to open it in an external browser. finish walks back through
 * WebView history before closing the screen.
 */
package com.evmelor.doctor.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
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
	/**
	 * Static, so it keeps the address chosen by the most recent init across instances.
	 */
	public static String url = "";
	@ViewInject(R.id.container)
	LinearLayout topContainer;
	@ViewInject(R.id.web_view)
	WebView webView;
	@ViewInject(R.id.tipLayout)
	LinearLayout tipLayout;

	@Override
	protected void init() {
		setTitle("任务处理");
		// Roots containing "191" or "193" get fixed addresses. Any other root keeps its scheme and
		// host, and the port is replaced with 8086.
		if (Configs.getServiceUrlRoot().contains("191"))
			url ="http://192.168.9.191/doctor/jsp/chronic/mobile/mobile_task_list.jsp";
		else if(Configs.getServiceUrlRoot().contains("193"))
		{
			url = "http://203.0.113.193:8086/doctor/jsp/chronic/mobile/mobile_task_list.jsp";
		}
		else {
			String serviceUrlRoot = Configs.getServiceUrlRoot();
			int indexOf = serviceUrlRoot.indexOf(":", 10);
			if (indexOf != -1) {
				url = serviceUrlRoot.substring(0, indexOf) + ":8086/doctor/jsp/chronic/mobile/mobile_task_list.jsp";

			} else
				url = serviceUrlRoot + "/doctor/jsp/chronic/mobile/mobile_task_list.jsp";

		}
		System.out.println(url + "url");
		WebSettings ws = webView.getSettings();
		ws.setSupportZoom(true);
		ws.setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links go to a VIEW intent so the system dialer handles them. Every other
				// link stays inside this WebView, and returning true marks it as handled.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		if (Build.VERSION.SDK_INT > 18) {
			tipLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(url + getUrlParams());

		} else {
			// On older SDK levels the WebView stays hidden and the tip layout is shown. Choosing
			// "是" in the dialog calls onOpenBrowse directly.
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
					onOpenBrowse(null);
				}
			});

			AlertDialog dialog = builder.create();
			// The dialog can only be closed with one of its two buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

	}

	@Override
	public void finish() {
		// Back navigation first moves back in the page history, and only closes the activity once
		// no history is left.
		if (webView.canGoBack())
		{
			webView.goBack();
		}
		else {
			super.finish();

		}
	}

	@OnClick(R.id.open_btn)
	public void onOpenBrowse(View v) {
		// Opens the same address and parameters that init loaded, in an external app.
		String uri = url + getUrlParams();
		PackageManager pm = getPackageManager();
		// 得到系统安装的所有应用程序的信息
		List<PackageInfo> installedPack = pm.getInstalledPackages(0);
		// 默认应用是否存在
		boolean hasTarget = false;
		// Scans every installed package for one fixed package name, compared without regard to
		// case.
		for (PackageInfo pInfo : installedPack) {
			String pkName = pInfo.packageName;
			if (pkName.equalsIgnoreCase("com.UCMobile")) {
				// 应用已安装
				hasTarget = true;
				break;
			}
		}
		if (hasTarget) {
			try {
				// If it is present, that app's launch intent becomes a VIEW intent for the page.
				// Any exception is ignored.
				Intent intent = pm.getLaunchIntentForPackage("com.UCMobile");
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse(uri));
				this.startActivity(intent);
			} catch (Exception e) {
			}

		} else {
			// Otherwise any app that can view the URI is used, and a toast is shown if the start
			// fails.
			Uri uri2 = Uri.parse(uri);
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
				startActivity(intent);
			} catch (Exception e) {
				XApp.showToast("");
			}
		}

	}

	/**
	 * Builds "?k=v&k=v&k=v" from three Configs values. HashMap iteration order is unspecified, so
	 * the order of the keys can vary. Values are appended as they are.
	 */
	public StringBuilder getUrlParams() {
		StringBuilder stringBuilder = new StringBuilder();
		boolean firstParam = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("doctor_unit_id", Configs.getDoctorId());
		map.put("hospital_org_id", Configs.getHospitalInfo().hospitalId);
		map.put("hospital_org_type", Configs.getHospitalInfo().hospitalType);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (firstParam) {
				firstParam = false;
				stringBuilder.append("?");
			} else {
				stringBuilder.append("&");
			}
			stringBuilder.append(entry.getKey());
			stringBuilder.append("=");
			stringBuilder.append(entry.getValue());
		}
		return stringBuilder;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_task, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.a) {
			startActivity(new Intent(this, TaskProcessListAct.class));
		} else if (item.getItemId() == R.id.b) {
			// Calls super.finish so the screen closes at once, skipping the history walk in
			// finish.
			super.finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
