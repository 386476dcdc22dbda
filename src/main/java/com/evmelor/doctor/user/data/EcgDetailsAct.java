/*
 * Shows one ECG record passed in the "value" extra and picks a detail source by its leads code:
 * "110" shows only what the bean already holds, "26" requests C245 and downloads through the
 * report presenter, and any other code requests C043. success routes responses by type, with
 * EcgDetails1 filling the conclusion and revealing the download button when a file path exists,
 * and EcgDetails going through setValue. When the bean carries no duration, the header stays
 * hidden until setValue fills it from the response. The download button uses is26 and eds.url to
 * choose between the report presenter and a direct file download.
 */
package com.evmelor.doctor.user.data;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Configs;
import com.IconFileHelper;
import com.bean.EcgBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.DowloadEcgReportV;
import com.telbelix.XBaseP;
import com.telbelix.userp.DowloadEcgReportP;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.XApp;

import java.io.Serializable;

@ContentView(R.layout.act_ecg_details)
public class EcgDetailsAct extends BaseAct implements DowloadEcgReportV {

    /**
     * Only one of these two presenters is created for a screen, depending on the leads code.
     */
    XBaseP<EcgDetails> ecgdetialP;
    XBaseP<EcgDetails1> ecgdetialP1;
    EcgBean ecgBean;

    DowloadEcgReportP mdowecgP;

    @ViewInject(R.id.alanytime)
    TextView alanytime;

    @ViewInject(R.id.doctorName)
    TextView doctorName;

    @ViewInject(R.id.doctor_t)
    TextView doctorT;

    @ViewInject(R.id.result)
    TextView result;

    /**
     * Starts as an empty object so downlod can read url before any response; setValue replaces it,
     * and a C245 response writes its file path into url.
     */
    EcgDetails eds = new EcgDetails();

    @ViewInject(R.id.head)
    View headView;

    @ViewInject(R.id.takeTime)
    TextView takeTime;

    @ViewInject(R.id.longTime)
    TextView longTime;

    @ViewInject(R.id.ti)
    LinearLayout ti;

    /**
     * Set only on the leads "26" path; downlod then skips the url check and uses mdowecgP.
     */
    boolean is26 = false;

    /**
     * Response shape for C245; success reads only analysisResult and filePath.
     */
    public static class EcgDetails1 implements Serializable {
        /**
         * 采集时间
         */
        public String collectTime;
        /**
         * 测量时长
         */
        public String length;
        /**
         * 分析报告时间
         */
        public String analysisTime;
        /**
         * 分析结论
         */
        public String analysisResult;


        /**
         * 报告文件编号
         */
        public String fileId;
        /**
         * 文件名称
         */
        public String fileName;
        /**
         * 文件路径
         */
        public String filePath;


    }


    /**
     * @param time 秒
     * @return 获取拼接之后的字符串时间
     */
    public String getLength(int time) {
        // Under a minute it gives seconds, under an hour minutes with zero seconds dropped,
        // otherwise hours with zero minute and second parts dropped: 45 gives 45s, 120 gives 2min,
        // 125 gives 2min5s, 3600 gives 1h, 3725 gives 1h2min5s.
        if (time < 60) {
            return time + "s";
        } else if (time >= 60 && time < 60 * 60) {
            int min = time / 60;

            int sec = time % 60;

            return sec == 0 ? (min + "min") : (min + "min" + sec + "s");
        } else {
            int h = time / 3600;

            int time1 = time % 3600;

            int min = time1 / 60;

            int sec = time1 % 60;

            // Hours always appear; minutes and seconds are appended only when nonzero, so 3605
            // gives 1h5s.
            StringBuilder c = new StringBuilder(h + "h");

            if (min != 0) {
                c.append(min + "min");
            }

            if (sec != 0) {
                c.append(sec + "s");
            }

            return c.toString();
        }
    }

    @Override
    protected void init() {
        setTitle("心电详情");

        // EcgFra puts an EcgBean under "value" before starting this screen.
        ecgBean = (EcgBean) getIntent().getSerializableExtra("value");

        // true when the bean has no duration text; the header is then hidden and setValue later
        // shows it with response values.
        isHome = TextUtils.isEmpty(ecgBean.getTimes());

        if (!isHome) {
            takeTime.setText(ecgBean.getTakeTime());
            longTime.setText(ecgBean.getTimes());
        } else {
            // 8 is View.GONE.
            headView.setVisibility(8);
        }

        // Leads "110" beans are built by EcgFra.flush from 24-hour records, so no request is sent.
        // The duration set as raw text above is replaced by its getLength form.
        if (ecgBean.getLeads().equals("110")) {
            findViewById(R.id.downlod).setVisibility(8);
            ti.setVisibility(8);
            alanytime.setText("");
            doctorT.setText("");
            doctorName.setText("");
            result.setText(ecgBean.getReport());
            longTime.setText(getLength(FormatUtils.toInteger(ecgBean.getTimes(), 0)));
        }
        // 导联为 26 时调用 C245 接口
        else if (ecgBean.getLeads().equals("26")) {
            ti.setVisibility(8);
            is26 = true;
            // C245 is keyed by the bean's checkSummaryBid; the response arrives in success as
            // EcgDetails1.
            ecgdetialP1 = new XBaseP<EcgDetails1>(this).setActionId("C245").put("checkSummaryBid", ecgBean.checkSummaryBid)
                    .setClazz(EcgDetails1.class).setCache();
            ecgdetialP1.start();

            TextView tv = (TextView) findViewById(R.id.downlod);
            tv.setText("查看报告");
            // Relabelled and hidden; success shows it only when the response carries a file path.
            tv.setVisibility(8);

            mdowecgP = new DowloadEcgReportP(this);
        } else {
            // Other leads go to C043 with the user number and the bean's record, leads and file
            // fields.
            ecgdetialP = new XBaseP<EcgDetails>(this)
                    .setRes(R.array.C043, Configs.getUserNo(), ecgBean.getRid(), ecgBean.getLeads(),
                            ecgBean.getFileId(), ecgBean.getFileName(), ecgBean.getFilePath()).setClazz(EcgDetails.class)
                    .setCache();
            ecgdetialP.start();
        }

    }

    boolean isHome;


    @OnClick(R.id.downlod)
    public void downlod(View v) {

        // 导联为 26 时走报告下载流程
        if (is26) {
            // The leads "26" path returns here, before the url check below.
            mdowecgP.start(ecgBean);
            return;
        }

        // eds.url is filled by a C043 response in setValue or by a C245 file path in success.
        if (eds == null || TextUtils.isEmpty(eds.url)) {
            XApp.showToast("暂无分析报告");
            return;
        }

        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23 the download prompt is shown at once; from 23 on the call goes through
            // insertDummyContactWrapper.
            f111();
        } else {
            insertDummyContactWrapper();
        }
    }


    // 显示提示对话框
    public void f111() {
        // Auto-install on and network check off; showUpdateUI puts up a confirmation before
        // fetching eds.url.
        IconFileHelper chelper = new IconFileHelper.Builder(this).isAutoInstall(true).setCheckNetWork(false).build();
        Log.d("ECGD", "eds.url = >>>>>>>>>>>> " + eds.url);
        chelper.showUpdateUI(eds.url, "确定要下载该心电图吗?");
    }

    /**
     * Response shape for C043, handled by setValue.
     */
    public static class EcgDetails implements Serializable {
        public String fileId;
        public String url;
        public String takeTime;
        public String checkType;
        public String doctorId;
        public String doctorName;
        public String doctorReport;// 医生分析
        public String autoResult;// 自动判图结果(医生报告没有内容,显示这里)
        public String doctorAdvice;// 医生建议
        public String times;// 总时长
        public String acquisitionTime;// 采集时间
    }


    /**
     * The result text prefers the doctor's report, with the advice appended if present, then the
     * waiting message when there is no automatic result, then the automatic result. For example, a
     * report "A" with no advice shows only the analysis line, and an empty report with autoResult
     * "B" shows "B" indented.
     */
    public void setValue(EcgDetails eds) {
        this.eds = eds;
        alanytime.setText(eds.takeTime);
        doctorName.setText(eds.doctorName);
        if (!TextUtils.isEmpty(eds.doctorReport)) {
            StringBuilder sb = new StringBuilder();

            sb.append("\t\t\t医生分析：").append(eds.doctorReport);

            if (!TextUtils.isEmpty(eds.doctorAdvice)) {
                sb.append("\n\t\t\t医生建议：").append(eds.doctorAdvice);
            }

            result.setText(sb.toString());
        } else if (TextUtils.isEmpty(eds.autoResult)) {
            result.setText("\t\t\t医生正在认真分析您的心电数据，请耐心等待。");
        } else {
            result.setText("\t\t\t" + eds.autoResult);
        }

        // For a bean without a duration the header is shown now and filled from the response.
        if (isHome) {
            headView.setVisibility(View.VISIBLE);
            takeTime.setText(eds.acquisitionTime);
            longTime.setText(eds.times);
        }

    }

    @Override
    public void success(int id, Object result) {
        super.success(id, result);

        // Routed by the result's type, not by id; other result types are ignored after
        // super.success.
        if (result instanceof EcgDetails1) {
            EcgDetails1 ds = (EcgDetails1) result;

            String all = ds.analysisResult;

            this.result.setText("\t\t\t分析结论：" + (all));

            if (!TextUtils.isEmpty(ds.filePath)) {
                // Keeps the path in eds so the url-based download has a source; the button stays
                // hidden when there is no path.
                eds.url = ds.filePath;
                findViewById(R.id.downlod).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.downlod).setVisibility(View.GONE);
            }
        } else if (result instanceof EcgDetails) {
            setValue((EcgDetails) result);
        }
    }

    @Override
    public Activity getAct() {
        return this;
    }

}
