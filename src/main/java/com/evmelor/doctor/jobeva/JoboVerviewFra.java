/*
 * Shows the doctor's patient overview as counts per condition (high blood pressure, heart disease,
 * stroke, diabetes, other, healthy): init starts a cached request for a DoctorOverviewBean, and
 * success hands a non-null result to setData, which feeds six counts to the pie view and fills six
 * colour swatches and labels. The counts, label strings and colour strings share index order, so
 * position 0 is the high blood pressure entry in all three. buildCategoryRenderer and
 * buildCategoryDataset build chart-engine renderer and series objects from colours and names.
 */
package com.evmelor.doctor.jobeva;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.Configs;
import com.bean.DoctorOverviewBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.view.PieView;
import com.ralvoro.BaseFra;
import com.ralvoro.FormatUtils;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

@ContentView(R.layout.record_layout_three)
public class JoboVerviewFra extends BaseFra {

    XBaseP<DoctorOverviewBean> presenter;
    @ViewInject(R.id.piechart)
    PieView mChart;
    String hospitalId;
    /**
     * Injected with six views in id order; setData indexes them 0 to 5, so the id list must stay
     * aligned with the colors array.
     */
    @ViewInject({R.id.v0,R.id.v1,R.id.v2,R.id.v3,R.id.v4,R.id.v5})
    View[] colorViews=new View[6];

    @ViewInject({R.id.t0,R.id.t1,R.id.t2,R.id.t3,R.id.t4,R.id.t5})
    TextView[] labelViews=new TextView[6];

    /**
     * Null or empty rate text becomes "--", so a missing rate still yields a label such as "高血压
     * --".
     */
    public String g(String text) {
        if (TextUtils.isEmpty(text)) {
            return "--";
        }
        return text;
    }

    private void setData(DoctorOverviewBean bean) {
        int[] values=new int[6];
        values[0]=FormatUtils.toInteger(bean.highBloodNum,0);
        values[1]=FormatUtils.toInteger(bean.heartDesNum,0);
        values[2]=FormatUtils.toInteger(bean.strokeNum,0);
        values[3]=FormatUtils.toInteger(bean.diabetesNum,0);
        values[4]=FormatUtils.toInteger(bean.otherNum,0);
        values[5]=FormatUtils.toInteger(bean.healthyNum,0);
        String[] strings ={
                "高血压  "+g(bean.highBloodrate),
                "心脏病  "+g(bean.heartDesRate),
                "脑卒中  "+g(bean.strokeRate),
                "糖尿病  "+g(bean.diabetesRate),
                "其他  "+g(bean.otherRate),
                "健康  "+g(bean.healthyRate)
        };
        String[] colors={"#008ed6","#6fd9bf","#f46666","#f0a523","#18668d","#eeeeee"};
        mChart.setxValues(values).setColors(colors).invalidate();
        // Counts down from 5 to 0; each swatch gets the same colour as its pie slice and each
        // label its rate text.
        int i=6;
        while (--i>=0){
            colorViews[i].setBackgroundColor(Color.parseColor(colors[i]));
            labelViews[i].setText(strings[i]);
        }
    }

    protected DefaultRenderer buildCategoryRenderer(String[] colors) {
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        renderer.setMargins(new int[] { 20, 30, 15, 0 });
        for (String color : colors) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(Color.parseColor(color));
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * Pairs values with names by position, so names must have at least as many entries as values.
     */
    protected CategorySeries buildCategoryDataset(String title, String[] names, double[] values) {
        CategorySeries series = new CategorySeries(title);
        int k = 0;

        for (double value : values) {
            series.add(names[k], value);
            k++;
        }

        return series;
    }

    @Override
    protected void init() {
        hospitalId=Configs.getHospitalId();
        presenter=new XBaseP<>(this);
        presenter.setRes(R.array.A051,Configs.getHospitalId(),Configs.getDoctorId()).setClazz(DoctorOverviewBean.class).setCache().start();
    }

    @Override
    public void success(int what, Object t) {
        super.success(what, t);
        DoctorOverviewBean bean= (DoctorOverviewBean) t;
        if (bean!=null){
            setData(bean);
        }
    }
}
