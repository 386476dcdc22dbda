/*
 * Opens an online conversation between a doctor and a patient. init reads the doctor name, the
 * doctor id and the patient id from the intent. It requests the patient header (A056) and, when
 * both ids exist, the conversation URL (A054). Both replies reach success, which tells them apart
 * by request id. On API 19 and up the URL loads in the embedded WebView behind a progress dialog;
 * older devices get a tip layout and a dialog that offers an outside browser. Picking another
 * patient through UserAct sends both requests again, and onDestroy tears the WebView down.
 */
package com.evmelor.doctor.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Configs;
import com.bean.MedicBean;
import com.bean.PatientInforBean;
import com.bean.User;
import com.evmelor.doctor.R;
import com.evmelor.doctor.device.UserAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.ImageLoader;
import com.ralvoro.XApp;

import java.util.List;

/**
 * 关于请求数据和显示控制的介绍
 * 进入一个web详情页面有几个过程，连接没有获取到的时候先不加载；
 * <p>
 * 主要有这几个请求：
 * 1、先是web服务器首页的Url历史；返回了Url再去请求
 * 2、请求患者的信息需要传值；
 * 3、然后判断版本加载相应的事件
 * <p>
 * 页面的显示主要有两个页面：
 * <p>
 * 1、tip支持的时候就显示web的布局，否则就显示tip布局；
 * 2、都请求好了去显示到界面布局中
 */
@ContentView(R.layout.act_doctor_interactive_webview)
public class DoctorInteractiveAct extends BaseAct {

    @ViewInject(R.id.webView)
    WebView webView;

    @ViewInject(R.id.container)
    LinearLayout topContainer;

    @ViewInject(R.id.tipLayout)
    LinearLayout tipLayout;

    /**
     * Id of the doctor being contacted, taken from the "doctorId" extra; getUrl sends nothing
     * while it is empty.
     */
    String doctorId;
    /**
     * Request for the conversation URL; its id is how success recognises A054 replies.
     */
    XBaseP<DoctorInteractiveUrl> xp;

    /**
     * Progress dialog shared by the URL request and the page load; it is closed when a URL
     * arrives, when loading reaches 100, or in onDestroy.
     */
    ProgressDialog pdialog;

    String snsUrl;
    /**
     * Patient header, inflated once in createPatientView and refilled on each later call.
     */
    View topView;
    XBaseP<PatientInforBean> patientP;
    /**
     * Current patient, first from the "T" extra and later from the UserAct result; a null or empty
     * value means the add-patient row is shown.
     */
    String patientId;



    @Override
    public void success(int id, Object analy) {
        super.success(id, analy);

        // The two requests are told apart by id. xp returns the chat URL and patientP returns the
        // patient header data.
        if (id == xp.getId()) {
            //url
            if (null != pdialog) {
                pdialog.dismiss();
            }

            //webview ui
            DoctorInteractiveUrl patient = (DoctorInteractiveUrl) analy;
            snsUrl = patient.url;
            // Only API 19 and above load the page in place; below that the tip layout is shown and
            // the user is asked whether to open the URL in a browser.
            if (Build.VERSION.SDK_INT > 18) {
                tipLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // A new progress dialog covers the page load; onProgressChanged dismisses it at
                // 100.
                pdialog = ProgressDialog.show(this, null, "请稍等...", true);
                webView.loadUrl(patient.url);
            } else {
                tipLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DoctorInteractiveAct.this);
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
                        // With no URL, only a toast is shown instead of launching a browser.
                        if (snsUrl != null && !"".equals(snsUrl))

                            onOpenBrowse(null);

                        else
                            XApp.showToast("");



                    }
                });

                AlertDialog alertDialog = builder.create();

                // Touching outside does not close the dialog, so the user has to pick one of the
                // two buttons.
                alertDialog.setCanceledOnTouchOutside(false);

                alertDialog.show();
            }


        } else if (id == patientP.getId()) {
            PatientInforBean infor = (PatientInforBean) analy;
            // Clearing detaches the reused topView first; adding a view that still has a parent
            // would throw.
            topContainer.removeAllViews();
            topContainer.addView(createPatientView(infor));
        }
    }

    @OnClick(R.id.tipBtn)
    public void onOpenBrowse(View v) {

        if (snsUrl.startsWith("http://")
                || snsUrl.startsWith("https://")) {
        } else {
            snsUrl = "http://" + snsUrl;
        }

        // Looks through every installed package for one particular browser package named in the
        // code; if it is found, the URL goes to that app first.
        boolean hasInstallUc = false;
        PackageManager pm = getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        for (PackageInfo info : installedPackages) {
            if (info.packageName.equalsIgnoreCase("com.UCMobile")) { //系统已安装UC
                hasInstallUc = true;
                break;
            }
        }
        if (hasInstallUc) {
            //通过包管理器获得指定包名应用程序的启动意图
            try {
                // If the package has no launch intent or the start fails, the URL is handed to
                // any app that can view it.
                Intent intent = pm.getLaunchIntentForPackage("com.UCMobile"); // UC包名
                // The launch intent is turned into a VIEW intent that carries the URL, so it asks
                // that app to view the page rather than just start.
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(snsUrl));
                startActivity(intent);
            } catch (Exception e) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(snsUrl)));
                } catch (Exception ex) {
                    XApp.showToast("");
                }
            }
        } else {
            // Without that package, any app registered to VIEW the URL handles it; if none can,
            // the exception is caught and a toast is shown.
            try {
                Uri curl = Uri.parse(snsUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, curl);
                startActivity(intent);
            } catch (Exception e) {
                XApp.showToast("");
            }
        }
    }

    @Override
    protected void init() {
        // The title is the doctor name from the "docName" extra plus a suffix, or a placeholder
        // when the extra is empty.
        String name = getIntent().getStringExtra("docName");
        if (!TextUtils.isEmpty(name)) {
            setTitle(name + "医生");
        } else {
            setTitle("--医生");
        }


        // Both requests are created before either one starts, because success reads the id of
        // each.
        xp = new XBaseP<>(this);
        patientP = new XBaseP<>(this);

        // The "T" extra carries the patient id; without it an add-patient row takes the header's
        // place.
        patientId = getIntent().getStringExtra("T");
        if (TextUtils.isEmpty(patientId)) {
            topContainer.addView(createAddView());
        } else {
            // setCache is set only on this first A056 request, not on the reload in
            // onActivityResult.
            patientP.setRes(R.array.A056, patientId).setClazz(PatientInforBean.class).setCache().start();
        }
        doctorId = getIntent().getStringExtra("doctorId");

        // The WebView is configured before getUrl, so the first URL reply can be loaded straight
        // away.
        setupWebView(webView);

        //请求历史对话的地址
        getUrl();
    }

    /**
     * Sends A054 with the id from Configs.getDoctorId(), the chosen doctor and the patient; if
     * either of the last two is empty nothing is sent and the WebView stays unloaded.
     */
    private void getUrl() {
        //请求历史对话的地址
        if (!TextUtils.isEmpty(patientId)
                && !TextUtils.isEmpty(doctorId)) {
            String docID = Configs.getDoctorId();
            xp.setRes(R.array.A054, docID, doctorId, patientId).setClazz(DoctorInteractiveUrl.class).start();
        }
    }

    /**
     * Turns on debugging of page contents only when the app's debuggable flag is set; it is called
     * only on API 19 and up, where this static method exists.
     */
    void initWebView(WebView webView) {
        // Enable Web Contents Debugging for debuggable builds
        WebView.setWebContentsDebuggingEnabled(
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    void setupWebView(WebView webView) {
        WebView mainWebView = webView;
        mainWebView.setBackgroundColor(0);    //设置背景色
        mainWebView.requestFocus();
        mainWebView.requestFocusFromTouch();

        // Software layer rendering for this WebView; onDestroy sets the layer type back to none.
        mainWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //set up webview settings
        WebSettings settings = mainWebView.getSettings();                                           //获取webview 设置属性
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);                                    //webview是否可以打开JS window.open() 函数。默认false。
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);                                                          //设置webview是否支持 viewport HTML 元标签或者使用wide viewport。 默认false。
        settings.setLoadWithOverviewMode(true);                                                     //设置webview是否以概览模式加载页面，即按宽度缩小内容以适合屏幕。 默认false。

        // The smallest initial scale, together with wide viewport and overview mode, starts the
        // page zoomed out to the screen width.
        mainWebView.setInitialScale(1);                                                             // 设置初始缩放比例

        if (Build.VERSION.SDK_INT >= 19) {
            initWebView(mainWebView);
        }

        // Both file-URL access switches exist from API 16 on; turning them off stops pages loaded
        // from file URLs from reading other files or other origins.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        //set up webview client
        mainWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result keeps navigation inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            }
        });

        //set up webchrome client
        mainWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity progress runs from 0 to 10000, so page progress is scaled by 100; for
                // example, 45 becomes 4500.
                setProgress(newProgress * 100);
                // Closes the dialog shown in success once the page reports full progress.
                if (newProgress == 100 && null != pdialog) {
                    pdialog.dismiss();
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                // Page alerts are printed to standard output instead of shown; returning true
                // tells the WebView the alert was handled.
                System.out.println("alert:" + message + " url:" + url);
                result.confirm();
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                System.out.println("onJsPrompt message:" + message);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                System.out.println("lineNum:" + consoleMessage.lineNumber() + " msg:" + consoleMessage.message());
                // Returning true marks the console message as handled after it is printed.
                return true;
            }
        });

    }

    private View createPatientView(PatientInforBean patient) {
        // A null reply falls back to the add-patient row.
        if (null == patient) {
            return createAddView();
        }

        //logo
        if (null == topView) {
            // Inflated only once; later calls overwrite the same child views.
            topView = LayoutInflater.from(this).inflate(R.layout.item_patient_top_infor, null, false);
        }
        ImageView imgAvator = (ImageView) topView.findViewById(R.id.imgAvator);
        ImageLoader.load(imgAvator, patient.headPhoto, 0);

        //list
        ImageButton imgBtnList = (ImageButton) topView.findViewById(R.id.imgBtnList);
        // Opens UserAct with type 1 to choose a patient; the choice comes back in onActivityResult
        // under request code 102.
        imgBtnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoctorInteractiveAct.this, UserAct.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 102);
            }
        });// imgBtnList

        //title
        TextView nameView = (TextView) topView.findViewById(R.id.textName);
        nameView.setText(patient.patientName);
        if (!TextUtils.isEmpty(patient.sex)) {
            // Sex "1" shows 男 and any other non-empty value shows 女; the line reads name, two
            // spaces, sex, three spaces, mobile number.
            nameView.append("  " + ("1".equals(patient.sex) ? "男" : "女"));
        }
        if (!TextUtils.isEmpty(patient.mobileNo)) {
            nameView.append("   " + patient.mobileNo);
        }

        //his
        TextView hisView = (TextView) topView.findViewById(R.id.textHis);
        if (null != patient.phlist) {
            hisView.setText("既往史：");
            for (PatientInforBean.Pasthis str : patient.phlist) {
                if (null != str && !TextUtils.isEmpty(str.phDeseaseName)) {
                    hisView.append(" " + str.phDeseaseName);
                }
            }
        }

        //toggle
        final LinearLayout hideLayout = (LinearLayout) topView.findViewById(R.id.hideLayout);
        // Details start collapsed on each refresh; the toggle button opens them.
        hideLayout.setVisibility(View.GONE);

        //血压
        TextView bpView = (TextView) hideLayout.findViewById(R.id.textBP);
        bpView.setText("血压：");
        // shr and dia are appended separately, e.g. "120" and "80" give 血压：120/80mmHg; a missing
        // value drops only its own part.
        if (!TextUtils.isEmpty(patient.shr)) {
            bpView.append(patient.shr + "/");
        }
        if (!TextUtils.isEmpty(patient.dia)) {
            bpView.append(patient.dia + "mmHg");
        }

        //心博率
        TextView rateView = (TextView) hideLayout.findViewById(R.id.textRate);
        // The heart rate line is hidden completely when there is no value.
        if (!TextUtils.isEmpty(patient.heartRate)) {
            rateView.setVisibility(View.VISIBLE);
            rateView.setText("心电：" + patient.heartRate);
        } else {
            rateView.setVisibility(View.GONE);
        }

        TextView medView = (TextView) hideLayout.findViewById(R.id.textMed);
        if (null != patient.medList) {
            medView.setText("用药：");
            for (MedicBean info : patient.medList) {
                medView.append(" " + info.medName);
            }
        } else {
            medView.setText("");
        }

        ImageButton imgBtnToggle = (ImageButton) topView.findViewById(R.id.imgBtnToggle);
        imgBtnToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the details between GONE and VISIBLE.
                final int visibility = hideLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
                hideLayout.setVisibility(visibility);
            }
        });

        return topView;
    }

    private View createAddView() {
        // Built in code as a centred white row with an add icon and text; tapping anywhere on it
        // opens the same UserAct patient choice as the list button.
        LinearLayout root = new LinearLayout(getBaseContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundResource(R.color.white);

        TextView text = new TextView(root.getContext());
        text.setLayoutParams(new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setPadding(0, 10, 0, 10);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25F);
        text.setTextColor(getResources().getColor(R.color.black));
        text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_add, 0, 0, 0);
        text.setCompoundDrawablePadding(15);
        text.setText("添加患者");
        text.setTextSize(20f);
        text.setTextColor(getResources().getColor(R.color.suger_low));

        text.setGravity(Gravity.CENTER);
        root.addView(text);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoctorInteractiveAct.this, UserAct.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 102);
            }
        }); //addBtn

        return root;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    // UserAct returns the chosen User under "T"; its patientId replaces the
                    // current one.
                    User user = (User) data.getSerializableExtra("T");
                    this.patientId = user.patientId;

                    topContainer.removeAllViews();
                    // A null id brings back the add-patient row; otherwise the header is fetched
                    // again without cache.
                    if (patientId == null) {
                        topContainer.addView(createAddView());
                    } else {
                        patientP.setRes(R.array.A056, patientId).setClazz(PatientInforBean.class).start();
                    }

                    // Requests the conversation URL again for the new patient; its reply reloads
                    // the WebView in success.
                    getUrl();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog first avoids leaving its window attached to a finished activity.
        if (null != pdialog) {
            pdialog.dismiss();
        }
        webView.setLayerType(View.LAYER_TYPE_NONE, null);

        webView.stopLoading();                                                                      //停止所有加载
        webView.destroyDrawingCache();

        // The WebView is stopped and taken out of its parent before destroy, so it is no longer in
        // the view tree when it is released.
        ViewParent parent = webView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }

        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }


}
