/*
 * Shows the signed-in doctor's work counts for the current month: init titles the screen with the
 * month number and starts a cached request built from an array resource plus the hospital and
 * doctor ids, and success receives the parsed DoctorWorkSerializable and pushes six counts into
 * the chart.
 */
package com.evmelor.doctor.jobeva;

import android.widget.TextView;

import com.Configs;
import com.bean.DoctorWorkSerializable;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseFra;
import com.ralvoro.FormatUtils;

import java.util.Date;

@ContentView(R.layout.fra_job)
public class JobFra extends BaseFra {
    @ViewInject(R.id.chart1)
    HorizontalBar mChart;
    @ViewInject(R.id.tvName)
    TextView tvName;
    XBaseP<DoctorWorkSerializable> presenter;
    String hospitalId;
    String doctorId;
    int what_init;
    @Override
    protected void init() {
        hospitalId=Configs.getHospitalId();
        doctorId=Configs.getDoctorId();
        // Month number without padding, e.g. a date in March gives "3", so the title reads
        // "3月份工作统计".
        String m = FormatUtils.formatDate("M", new Date());
        tvName.setText(m+"月份工作统计");
        presenter=new XBaseP<>(this);
        presenter.setRes(R.array.A050,Configs.getHospitalId(),Configs.getDoctorId()).setClazz(DoctorWorkSerializable.class).setCache().start();
    }

    @Override
    public void success(int what, Object t) {
        super.success(what, t);
        DoctorWorkSerializable serializable= (DoctorWorkSerializable) t;
        if (serializable!=null){
            setData(serializable);
        }

    }
    /**
     * Index order fixes which count lands in which chart slot; each string field is converted with
     * 0 passed as the default.
     */
    private void setData(DoctorWorkSerializable bean){
        int[] values=new int[6];
        values[0]=FormatUtils.toInteger(bean.flupNum,0);
        values[1]=FormatUtils.toInteger(bean.newlyDiagnosedNum,0);
        values[2]=FormatUtils.toInteger(bean.reDiagnosedNum,0);
        values[3]=FormatUtils.toInteger(bean.checkNum,0);
        values[4]=FormatUtils.toInteger(bean.remoteAnalysisNum,0);
        values[5]=FormatUtils.toInteger(bean.taskAnalysisNum,0);
        mChart.setXValues(values);
    }
}
