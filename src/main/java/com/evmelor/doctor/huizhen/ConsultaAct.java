/*
 * Shows one consultation record in four tabs: consultation, patient, records, and
 * checks/inspections. init reads the MeetingBean ("mb") and the task id, starts ConsultaReportP,
 * and wires the adapters and radio group. initValue then fills every view, sets a per-tab "has
 * data" flag, and picks the report button mode. The button opens AddConsultaReportAct in fill or
 * view mode. Video-conference callbacks toggle isStarted, which gates the big-video screen and
 * asks for confirmation on exit.
 */
package com.evmelor.doctor.huizhen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Configs;
import com.DownFileHelper;
import com.bean.ConsultaRecordBean;
import com.bean.DiseaseHistoryBean;
import com.bean.FileBean;
import com.bean.GetValue;
import com.bean.MeetingBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.online.HealthCareAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.BaseP;
import com.telbelix.menzhen.ConsultaReportP;
import com.view.PromptDialog;
import com.ralvoro.BaseAct;
import com.ralvoro.Cache;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;
import com.ralvoro.adapter.Adapters;

/**
 * 会诊记录
 */
@ContentView(R.layout.act_consulta)
public class ConsultaAct extends BaseAct implements RadioGroup.OnCheckedChangeListener, ConsultaReportP.ConsultaReportV, XAdapter.XFactory<FileBean>, AdapterView.OnItemClickListener {
    String taskId;
    boolean isStart;

    BaseP<ConsultaReportP.ConsultaReportV> getconsultp;
    @ViewInject(R.id.rbGroup)
    RadioGroup rbGroup;
    @ViewInject(R.id.con_name)
    TextView con_name;
    @ViewInject(R.id.con_pname)
    TextView con_pname;
    @ViewInject(R.id.con_hospi)
    TextView con_hospi;
    @ViewInject(R.id.con_hospi_c)
    TextView con_hospi_c;
    @ViewInject(R.id.con_time)
    TextView con_time;
    @ViewInject(R.id.con_phy)
    TextView con_phy;
    @ViewInject(R.id.con_phy_hos)
    TextView con_phy_hos;
    @ViewInject(R.id.con_phy_hos_c)
    TextView con_phy_hos_c;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.sex)
    TextView sex;
    @ViewInject(R.id.age)
    TextView age;
    @ViewInject(R.id.birth)
    TextView birth;
    @ViewInject(R.id.high)
    TextView high;
    @ViewInject(R.id.wigth)
    TextView wigth;
    @ViewInject(R.id.native_place)
    TextView native_place;
    @ViewInject(R.id.marry)
    TextView marry;
    @ViewInject(R.id.phone)
    TextView phone;
    @ViewInject(R.id.complaint)
    TextView complaint;
    @ViewInject(R.id.primary_diagnosis)
    TextView primary_diagnosis;
    @ViewInject(R.id.consultation_purposes)
    TextView consultation_purposes;
    @ViewInject(R.id.department)
    TextView department;
    @ViewInject(R.id.report)
    Button report;
    @ViewInject(R.id.fm1)
    View fm1;
    @ViewInject(R.id.fm2)
    View fm2;
    @ViewInject(R.id.fm3)
    View fm3;
    @ViewInject(R.id.fm4)
    ListView fm4;
    @ViewInject(R.id.allergylist)
    ListView allergylist;
    @ViewInject(R.id.diseaselist)
    ListView diseaselist;
    @ViewInject(R.id.traumalist)
    ListView traumalist;
    @ViewInject(R.id.fhxHislist)
    ListView fhxHislist;
    @ViewInject(R.id.deformitylist)
    ListView deformitylist;
    @ViewInject(R.id.ansfusionlist)
    ListView ansfusionlist;
    @ViewInject(android.R.id.empty)
    View empty;
    @ViewInject({R.id.consulta, R.id.patient, R.id.patient_records, R.id.check_inspec})
    RadioButton[] rbs = new RadioButton[4];
    View[] fmViews;

    /**
     * Per-tab "has data" flags, indexed like rbs; all false until checkFlag runs, so every tab
     * shows the empty placeholder before data arrives.
     */
    boolean[] flag;
    HealthCareAct.TabsAdapter adapter;
    XAdapter<FileBean> adapter1;
    XAdapter<DiseaseHistoryBean> adapter2;
    XAdapter<DiseaseHistoryBean> adapter3;
    XAdapter<DiseaseHistoryBean> adapter4;
    XAdapter<DiseaseHistoryBean> adapter5;
    XAdapter<DiseaseHistoryBean> adapter6;
    XAdapter<DiseaseHistoryBean> adapter7;
    @ViewInject(R.id.scroll_view)
    ScrollView scrollView;
    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    @ViewInject(R.id.vd)
    FrameLayout videoFrame;
    @ViewInject(R.id.bigremoteVideoLayout)
    private RelativeLayout bigremoteVideoLayout;
    @ViewInject(R.id.localVideoLayout)
    private RelativeLayout localVideoLayout;
    @ViewInject(R.id.remoteVideoLayout)
    private RelativeLayout remoteVideoLayout;
    @ViewInject(R.id.desktopSharedLayout)
    private RelativeLayout desktopSharedLayout;

    boolean isStarted = false;

    MeetingBean meetingBean;

    int audioRoute = 1;
    private String confId;
    private String accessCode;
    private String password;
    /**
     * Needs meetingBean, which init reads from the "mb" extra before any call here; only the exact
     * in-progress state string counts as started.
     */
    private boolean isStartConf() {
        if ("进行中".equals(meetingBean.conferenceState)) {
            return true;
        }
        return false;
    }

    @Override
    protected void init() {
        setTitle("会诊名称");
        // Read first because huaweiInit and later initValue both consult its conference state.
        meetingBean = (MeetingBean) getIntent().getSerializableExtra("mb");
        huaweiInit();//控制视频会议
        getconsultp = new ConsultaReportP(this);
        fmViews = new View[]{fm1, fm2, fm3, fm4};
        flag = new boolean[]{false, false, false, false};
        taskId = getIntent().getStringExtra("taskId");
        // initValue fills adapter1 to adapter7, so initAdapt and the adapter1 setup below must be
        // done before the result is delivered.
        getconsultp.start(taskId);
        initAdapt();
        adapter1 = new XAdapter<>(this, R.layout.item_check, this);
        fm4.setAdapter(adapter1);
        rbGroup.setOnCheckedChangeListener(this);

        fm4.setOnItemClickListener(this);
    }

    @OnClick(R.id.report)
    public void report(View v) {
        Intent in = new Intent(this, AddConsultaReportAct.class);
        in.putExtra("taskId", taskId);
        // Fill mode only when initValue earlier set the "fill in diagnosis report" label; any
        // other label, including the view label set after submission, opens read-only.
        in.putExtra("tag", "填写诊断报告".equals(report.getText().toString()) ? true : false);
        startActivity(in);
    }

    @Override
    public String getRemoteTaskId() {
        return taskId;
    }

    @Override
    public void startP() {
        begin(0);
    }

    @Override
    public void stopP() {
        end(0);
    }

    @Override
    public void initValue(ConsultaRecordBean b) {

        // An ended conference offers only viewing the report.
        if ("已结束".equals(meetingBean.conferenceState)) {
            report.setVisibility(View.VISIBLE);
            report.setText("查看诊断报告");
        }
        if (isStartConf()) {
            // While in progress, only the target doctor of this record may write the report; other
            // doctors get no button from this branch.
            if (Configs.getDoctorId().equals(b.targetDoctorId)) {
                report.setVisibility(View.VISIBLE);
                report.setText("填写诊断报告");
            }
        }
        checkFlag(b);
        // Applies tab visibility as if the consulta tab were selected, now that flags are set; it
        // does not change which radio button is checked.
        onCheckedChanged(rbGroup, R.id.consulta);
        // Posted so the scroll runs after the current message, once the newly filled views have
        // been laid out, leaving the page at its top.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        con_name.setText(b.consultationName);
        con_pname.setText(b.sourceDoctorName);
        con_hospi.setText(b.sourceHospitalName);
        con_hospi_c.setText(b.sourceOfficeName);
        con_time.setText(b.consultationTime);
        con_phy.setText(b.targetDoctorName);
        con_phy_hos.setText(b.targetHospitalName);
        con_phy_hos_c.setText(b.targetOfficeName);
        department.setText(b.taskLevel);
        name.setText(b.patientName);
        String s = b.sex;
        // Codes "1" and "2" map to male and female; any other value leaves the sex view unchanged.
        if ("1".equals(s)) {
            sex.setText("男");
        } else if ("2".equals(s)) {
            sex.setText("女");
        }
        age.setText(b.age);
        birth.setText(b.birthday);
        high.setText(b.height);
        wigth.setText(b.weight);
        native_place.setText(b.permanentAddress);
        marry.setText(GetValue.getMarry(b.married));
        phone.setText(b.mobileNo);
        complaint.setText(b.summary);
        primary_diagnosis.setText(b.tentativeDiagnosis);
        consultation_purposes.setText(b.purposes);
        // Each list is cleared before adding, so a repeated result replaces the previous rows
        // instead of appending.
        adapter2.clear();
        adapter2.addAll(b.allergyHisList);
        adapter2.notifyDataSetChanged();
        adapter3.clear();
        adapter3.addAll(b.diseaseHisList);
        adapter3.notifyDataSetChanged();
        adapter4.clear();
        adapter4.addAll(b.traumaHisList);
        adapter4.notifyDataSetChanged();
        adapter5.clear();
        adapter5.addAll(b.transfusionHisList);
        adapter5.notifyDataSetChanged();
        adapter6.clear();
        adapter6.addAll(b.deformityHisList);
        adapter6.notifyDataSetChanged();
        adapter7.clear();
        adapter7.addAll(b.fhxHisList);
        adapter7.notifyDataSetChanged();
        adapter1.clear();
        adapter1.addAll(b.list);
        adapter1.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Walks indices 3 down to 0. Only the matching tab can become visible, and only when its
        // flag is set; otherwise the shared empty view is shown. Example: selecting patient with
        // flag[1] false hides all four fm views and shows empty. If checkedId matches no tab, the
        // empty view keeps its previous state.
        int i = rbs.length;
        while (--i >= 0) {
            if (checkedId == rbs[i].getId()) {
                if (flag[i]) {
                    fmViews[i].setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                } else {
                    fmViews[i].setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                }
            } else {
                fmViews[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public XAdapter.XHolder<FileBean> getTag(View view) {
        // Row holder for the file list; only the file name is bound and the level image is left as
        // laid out.
        return new XAdapter.XHolder<FileBean>() {
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.level)
            ImageView level;

            @Override
            public void init(FileBean t, int position) {
                name.setText(t.fileName);
            }
        };
    }

    @OnClick({R.id.img1, R.id.img2})
    public void VideoClick(View v) {
        // Only img2 reacts; it opens BigAct while a conference is running and otherwise shows a
        // "no video" toast.
        if (R.id.img1 != v.getId()) {
            if (isStarted) {
                startActivity(new Intent(this, BigAct.class));
            } else {
                XApp.showToast("暂无视频信息");
            }
        }
    }

    @Override
    public void finish() {
        // While in a conference, leaving needs confirmation; outside one it closes directly.
        if (isStarted) {
            new PromptDialog.Builder(this).setViewStyle(3).setTitle("确定要退出会议吗?").setButton1("是", new PromptDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    // Calls the superclass directly, because calling this finish would show the
                    // same dialog again.
                    ConsultaAct.super.finish();
                    dialog.dismiss();
                }
            }).setButton2("否", new PromptDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            super.finish();
        }
    }

    public void initAdapt() {
        // A fresh Adapters is loaded from the same disease XML for each of the six history lists,
        // so each XAdapter gets its own instance.
        Adapters a = Adapters.loadAdapter(this, R.xml.disease);
        adapter2 = new XAdapter<>(this, R.layout.item_disease_history, a);
        allergylist.setAdapter(adapter2);
        a = Adapters.loadAdapter(this, R.xml.disease);
        adapter3 = new XAdapter<>(this, R.layout.item_disease_history, a);
        diseaselist.setAdapter(adapter3);
        a = Adapters.loadAdapter(this, R.xml.disease);
        adapter4 = new XAdapter<>(this, R.layout.item_disease_history, a);
        traumalist.setAdapter(adapter4);
        a = Adapters.loadAdapter(this, R.xml.disease);
        adapter5 = new XAdapter<>(this, R.layout.item_disease_history, a);
        ansfusionlist.setAdapter(adapter5);
        a = Adapters.loadAdapter(this, R.xml.disease);
        adapter6 = new XAdapter<>(this, R.layout.item_disease_history, a);
        deformitylist.setAdapter(adapter6);
        a = Adapters.loadAdapter(this, R.xml.disease);
        adapter7 = new XAdapter<>(this, R.layout.item_disease_history, a);
        fhxHislist.setAdapter(adapter7);

    }

    public void checkFlag(ConsultaRecordBean b) {
        // A tab's flag is true when at least one of its fields is non-null and non-empty. Example:
        // only patientName set makes flag[1] true and leaves flag[0] false if all consultation
        // fields are blank. The third tab also counts any non-empty history list; the fourth
        // depends only on b.list.
        if ((b.consultationName == null || "".equals(b.consultationName))
                && (b.sourceDoctorName == null || "".equals(b.sourceDoctorName))
                && (b.sourceHospitalName == null || "".equals(b.sourceHospitalName))
                && (b.sourceOfficeName == null || "".equals(b.sourceOfficeName))
                && (b.sourceOfficeName == null || "".equals(b.sourceOfficeName))
                && (b.consultationTime == null || "".equals(b.consultationTime))
                && (b.targetDoctorName == null || "".equals(b.targetDoctorName))
                && (b.targetHospitalName == null || "".equals(b.targetHospitalName))
                && (b.targetOfficeName == null || "".equals(b.targetOfficeName))
                && (b.taskLevel == null || "".equals(b.taskLevel))) {
            flag[0] = false;
        } else {
            flag[0] = true;
        }
        // 第二个界面

        if ((b.patientName == null || "".equals(b.patientName))
                && (b.birthday == null || "".equals(b.birthday))
                && (b.age == null || "".equals(b.age))
                && (b.sex == null || "".equals(b.sex))
                && (b.height == null || "".equals(b.height))
                && (b.weight == null || "".equals(b.weight))
                && (b.married == null || "".equals(b.married))
                && (b.mobileNo == null || "".equals(b.mobileNo))
                && (b.permanentAddress == null || "".equals(b.permanentAddress))) {
            flag[1] = false;
        } else {
            flag[1] = true;
        }
        // 第三个界面
        if ((b.summary == null || "".equals(b.summary))
                && (b.tentativeDiagnosis == null || "".equals(b.tentativeDiagnosis))
                && (b.purposes == null || "".equals(b.purposes))
                && (b.allergyHisList == null || b.allergyHisList.isEmpty())
                && (b.diseaseHisList == null || b.diseaseHisList.isEmpty())
                && (b.traumaHisList == null || b.traumaHisList.isEmpty())
                && (b.transfusionHisList == null || b.transfusionHisList.isEmpty())
                && (b.deformityHisList == null || b.deformityHisList.isEmpty())
                && (b.fhxHisList == null || b.fhxHisList.isEmpty())) {
            flag[2] = false;
        } else {
            flag[2] = true;
        }
        // 第四个界面
        if (b.list == null || b.list.isEmpty()) {
            flag[3] = false;
        } else {
            flag[3] = true;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked FileBean's URL goes to DownFileHelper with auto-install on and the network
        // check off, titled as an inspection report.
        FileBean f = (FileBean) parent.getAdapter().getItem(position);
        DownFileHelper.Builder inBuilder = new DownFileHelper.Builder(this);
        DownFileHelper mDownloadHelper = inBuilder.isAutoInstall(true).setCheckNetWork(false).build();
        mDownloadHelper.showUpdateUI(f.fileUrl, "检验报告");
    }

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // flush_user comes from AddConsultaReportAct.wanchen after a report is submitted, so the
        // button switches to viewing and reopening it is read-only.
        if (R.id.flush_user == msg.what) {
            report.setText("查看诊断报告");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the layout intended for the local video view.
     */
    public ViewGroup getLocalVideo() {
        return localVideoLayout;
    }

    /**
     * Returns the big remote layout, not remoteVideoLayout.
     */
    public ViewGroup getRemoteVideo() {
        return bigremoteVideoLayout;
    }

    public ViewGroup getDesktopSharedLayout() {
        return desktopSharedLayout;
    }

    public void startShared() {
        System.out.println("startShared()");
    }


    public void endShared() {

        System.out.println("endShared()");
    }


    /**
     * Marks the conference as joined, which enables BigAct and the exit confirmation; the toast
     * goes through runOnUiThread so this works from any thread.
     */
    public void startConf() {
        isStarted = true;
        System.out.println("startConf()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XApp.showToast("您已经进入会议");
            }
        });
    }


    /**
     * Clears the joined state, so finish closes without asking and img2 shows the "no video" toast
     * again.
     */
    public void endConf() {
        isStarted = false;
        System.out.println("endConf()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XApp.showToast("您已经退出会议");
            }
        });
    }


    public void loginSuccess() {
        System.out.println("loginSuccess()");
    }


    /**
     * Only shows a toast; isStarted is left unchanged.
     */
    public void loginFail() {
        System.out.println("loginFail()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XApp.showToast("进入会议失败");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void huaweiInit() {
        // The video frame stays visible only while the conference is in progress.
        if (isStartConf()) {
            if (TextUtils.isEmpty(Cache.create().get("hwpassword"))) {
            }
        } else {
            videoFrame.setVisibility(View.GONE);
        }
    }

}
