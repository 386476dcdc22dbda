/*
 * Plots blood pressure readings, received as the serializable intent extra "value", as two line
 * series over the reading index. init() sorts and reverses that list into sportlist, writes the
 * date range of its first and last entries into times, then calls setChart(), which hands the
 * injected chart to the overloaded init(LineChart). The x value of every entry is a list position,
 * and the shared axisValueFormatter turns a position back into that entry's date, so the range
 * text and the axis labels both depend on sportlist keeping its order after init(). Dashed limit
 * lines mark fixed reference values of 140 and 90 mmHg.
 */
package com.evmelor.doctor.user.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bean.BpBean;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;

@ContentView(R.layout.act_big_chart)
public class BigChartAct extends BaseAct implements OnChartGestureListener, OnChartValueSelectedListener {

    @ViewInject(R.id.times)
    TextView times;
    @ViewInject(R.id.chart)
    LineChart chart;
    /**
     * Readings in display order; chart entries and axisValueFormatter both index into it, so x
     * value i always means sportlist.get(i).
     */
    ArrayList<BpBean> sportlist = new ArrayList<>();

    @Override
    protected void init() {
        setTitle("血压趋势图");
        // The extra must hold an ArrayList of BpBean; it is sorted by BpBean's own ordering and
        // then reversed before any position is read.
        sportlist = (ArrayList<BpBean>) getIntent().getSerializableExtra("value");
        Collections.sort(sportlist);
        Collections.reverse(sportlist);
        // With an empty list both lookups throw inside the formatter and fall back to the index,
        // so the text becomes "0~-1".
        String timeString = axisValueFormatter.getFormattedValue(0, null) + "~" + axisValueFormatter.getFormattedValue(sportlist.size() - 1, null);
        times.setText(timeString);
        setChart();

    }

    /**
     * Returns whether b occurs in a; a must not be null.
     */
    public static boolean containsString(String a, String b) {
        return a.contains(b);
    }

    // 处理图表
    public void setChart() {
        // Goes to the one-argument init overload, not to the no-argument init() that loads the
        // list.
        init(chart);
    }

    // 处理图表
    public void init(LineChart chart) {
        // Both listeners are registered, but every callback below is empty, and tap and drag
        // highlighting are switched off a few lines down.
        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        // 无描述
        Description description = chart.getDescription();
        description.setEnabled(false);
        // 启用触摸手势
        chart.setTouchEnabled(true);
        // 禁用双击缩放
        chart.setDoubleTapToZoomEnabled(false);
        // 拖动启用
        chart.setDragEnabled(true);
        // 缩放启用
        chart.setScaleEnabled(true);

        chart.setPinchZoom(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);

        // X轴
        XAxis xAxis = chart.getXAxis();

        // Axis labels come from the same formatter used for the range text, so label i is the date
        // of sportlist entry i.
        xAxis.setValueFormatter(axisValueFormatter);

        //开启网格虚线
        xAxis.enableGridDashedLine(10, 10, 0);


        ArrayList<Entry> yHigh = new ArrayList<>();
        ArrayList<Entry> yLow = new ArrayList<>();

        float maxHigh = 140.0f;
        float minLow = 90.0f;

        // One entry pair per reading, both at x = i; FormatUtils.toInteger gets 90 as the fallback
        // for the upper value and 60 for the lower. For example, entry 3 with getShr "135" and
        // getDia "85" adds Entry(3, 135) to yHigh and Entry(3, 85) to yLow.
        for (int i = 0; i < sportlist.size(); i++) {
            float high = FormatUtils.toInteger(sportlist.get(i).getShr(), 90);
            float x = i;
            float y = high;
            yHigh.add(new Entry(x, y, null));

            if (maxHigh < high) {
                maxHigh = high;
            }

            float low = FormatUtils.toInteger(sportlist.get(i).getDia(), 60);
            if (minLow > low) {
                minLow = low;

            }

            yLow.add(new Entry(x, low, null));
        }


        //y轴
        YAxis leftAxis = chart.getAxisLeft();
        // Clears earlier limit lines so another call to init(LineChart) does not stack duplicate
        // 140 and 90 lines on the axis.
        leftAxis.removeAllLimitLines();

        //标准值
        int high = (int) 140.0;
        // Label reads "标准高压:140mmHg" and sits above the line at the right edge.
        LimitLine upper_limit = new LimitLine(140.0f, "标准高压:" + high + "mmHg");
        upper_limit.setLineWidth(1f);
        upper_limit.enableDashedLine(10f, 10f, 0f);
        upper_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        upper_limit.setTextSize(10f);

        //标准值
        int Low = (int) 90.0;
        // Label reads "标准低压:90mmHg" and sits below the line at the right edge.
        LimitLine lower_limit = new LimitLine(90.0f, "标准低压:" + Low + "mmHg");
        lower_limit.setLineWidth(1f);
        lower_limit.enableDashedLine(10f, 10f, 0f);
        lower_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        lower_limit.setTextSize(10f);


        leftAxis.addLimitLine(upper_limit);
        leftAxis.addLimitLine(lower_limit);

        // 为了显示数据在图表上，我们需要定义值映射到图表
        if (chart.getData() != null
                && chart.getData().getDataSetCount() > 0) {

            // Reuse path: values are swapped in by index, so dataset 0 must be the 高压 series and
            // dataset 1 the 低压 series, the order the else branch adds them. Both notify calls
            // follow so the data recomputes its bounds and the chart redraws with the new entries.
            LineDataSet set1 = (LineDataSet) chart.getData()
                    .getDataSetByIndex(0);
            set1.setValues(yHigh);
            LineDataSet set2 = (LineDataSet) chart.getData()
                    .getDataSetByIndex(1);
            set2.setValues(yLow);

            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {
            // Fixed colors for the two series, each used for both the line and its dots.
            int colorHigh = Color.parseColor("#379593");
            int colorLow = Color.parseColor("#abce05");

            // 创建集合第一组
            LineDataSet set1;
            // 创建一个数据集并提供yvalues为给定的条目值
            set1 = new LineDataSet(yHigh, "高压");
            set1.setDrawIcons(false);
            // 描绘线
            set1.setColor(colorHigh);
            // 圆点的颜色
            set1.setCircleColor(colorHigh);
            // 绘制线条宽度
            set1.setLineWidth(1f);
            // 绘制点的半径
            set1.setCircleRadius(3f);
            // 不绘制空心圆
            set1.setDrawCircleHole(false);
            // y的值的字体大小
            set1.setValueTextSize(9f);
            // 不填充线下区域
            set1.setDrawFilled(false);

            // 图例线条宽度
            set1.setFormLineWidth(1f);

            // 格式线虚线效应，如10f ,5f,0f
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));

            // 格式线的大小
            set1.setFormSize(15.f);

            // 创建集合数据
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            // Added first so it sits at index 0, which the reuse branch relies on.
            dataSets.add(set1);
            // 创建第2组集合
            LineDataSet set2;
            // 创建一个数据集并提供yvalues为给定的条目值
            set2 = new LineDataSet(yLow, "低压");
            set2.setDrawIcons(false);
            // 描绘线
            set2.setColor(colorLow);
            // 圆点的颜色
            set2.setCircleColor(colorLow);
            // 绘制线条宽度
            set2.setLineWidth(1f);
            // 绘制点的半径
            set2.setCircleRadius(3f);
            // 不绘制空心圆
            set2.setDrawCircleHole(false);
            // y的值的字体大小
            set2.setValueTextSize(9f);
            // 不填充线下区域
            set2.setDrawFilled(false);

            // 图例线条宽度
            set2.setFormLineWidth(1f);

            // 格式线虚线效应，如10f ,5f,0f
            set2.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));

            // 格式线的大小
            set2.setFormSize(15.f);

            // 创建集合数据
            dataSets.add(set2);
            // 所创建的ILineDataSet添加到LineData它代表所有y的那些条目字符串
            LineData data = new LineData(dataSets);
            // 它设置在图表中
            chart.setData(data);
            //将图例关闭
            Legend l = chart.getLegend();
            // With the legend hidden, the form width, dash and size set on both series are not
            // shown.
            l.setEnabled(false);
        }
    }

    // X轴自定义显示值
    IAxisValueFormatter axisValueFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The cast truncates, so 2.9 maps to entry 2. An index outside the list, or anything
            // thrown while reading or reformatting the date, returns the bare index as text, for
            // example "-1".
            int position = (int) value;
            try {
                // Reformats a "yyyy-MM-dd HH:mm:ss" time to just "yyyy-MM-dd".
                return FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", sportlist.get(position).getDt());
            } catch (Throwable e) {
                return position + "";
            }
        }

    };

    /**
     * The gesture and selection callbacks only satisfy the two listener interfaces and do nothing.
     */
    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onChartGestureStart(MotionEvent me,
                                    ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me,
                                  ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
                             float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onValueSelected(Entry e,
                                Highlight h) {

    }
}
