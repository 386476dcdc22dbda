/*
 * Shows the diagnosis report for one remote consultation task, either as an editable form or
 * read-only. The "tag" extra picks the mode. True leaves both fields editable and adds a clear
 * menu. False disables the fields, hides submit, and loads the saved report through an XBaseP
 * request whose result arrives in success. Submitting passes the task id, result text and advice
 * text to AddReportP. When AddReportP calls back wanchen, the screen sends flush_user and closes.
 */
package com.evmelor.doctor.huizhen;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bean.ReportBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.BaseP;
import com.telbelix.XBaseP;
import com.telbelix.menzhen.AddReportP;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;

/**
 * 填写或查看诊断报告
 */
@ContentView(R.layout.act_add_consulta_report)
public class AddConsultaReportAct extends BaseAct implements AddReportP.AddReportV {
    /**
     * True in fill-in mode; read once in init from the "tag" extra, it also decides whether
     * onCreateOptionsMenu inflates the menu.
     */
    boolean isShow;

    String remoteTaskId;
    BaseP<AddReportP.AddReportV> addreportp;
    XBaseP<ReportBean> reportLoader;
    @ViewInject(R.id.text1)
    EditText text1;
    @ViewInject(R.id.text2)
    EditText text2;
    @ViewInject(R.id.submit)
    Button submit;
    String result;
    String advice;


    @Override
    protected void init() {
        setTitle("诊断报告");
        addreportp = new AddReportP(this);
        remoteTaskId = getIntent().getStringExtra("taskId");
        isShow = getIntent().getBooleanExtra("tag", false);
        // Read-only mode: the saved report for this task is requested and the inputs are locked so
        // it cannot be edited or resubmitted.
        if (!isShow) {
            reportLoader = new XBaseP<>(this);
            reportLoader.setRes(R.array.A135, remoteTaskId).setClazz(ReportBean.class).start();
            text1.setEnabled(false);
            text2.setEnabled(false);
            submit.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.submit)
    public void submit(View view) {
        // Texts are sent exactly as typed, so an empty field goes out as an empty string.
        result = text1.getText().toString();
        advice = text2.getText().toString();
        addreportp.start(remoteTaskId, result, advice);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isShow)
            getMenuInflater().inflate(R.menu.menu_add_consult, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Clears both fields so the doctor can start over; the event is still passed to the
        // superclass afterwards.
        if (itemId == R.id.add_flow) {
            text1.setText("");
            text2.setText("");
        }
        return super.onOptionsItemSelected(item);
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
    public void success(int what, Object result) {
        super.success(what, result);
        ReportBean b = (ReportBean) result;
        // A null result leaves whatever the fields already showed.
        if (b != null) {
            text1.setText(b.result);
            text2.setText(b.advice);
        }
    }

    @Override
    public void wanchen() {
        // Sent before finish so ConsultaAct's handle relabels its report button to viewing mode.
        UiHandler.create(R.id.flush_user).send();
        finish();
    }
}
