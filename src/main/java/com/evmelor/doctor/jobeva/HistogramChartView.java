/*
 * Builds an AChartEngine bar chart view. The constructor sets up a white renderer with two series
 * renderers (teal, then yellow) and an empty dataset. setDataSetTitle places text labels on the X
 * axis, setDataSet adds one bar series per value row and sizes the Y axis, and generaView wraps
 * the dataset and renderer in a GraphicalView, so the setters are meant to run before it. Series
 * renderers are paired with series by index, and two are set up.
 */
package com.evmelor.doctor.jobeva;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evmelor.doctor.R;
import com.ralvoro.Utils;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 条形统计图
 */

public class HistogramChartView {
    private Context mContext;
    private XYMultipleSeriesDataset xyDataset;
    private XYMultipleSeriesRenderer xyRenderer;

    public HistogramChartView(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * 设置X轴对应的刻度值
     */
    public void setDataSetTitle(String[] xLabel) {
        // Slots 0 and len+1 stay blank so the bars sit away from both ends; for 3 labels the texts
        // go at x=1..3 and the axis ends at 4.
        xyRenderer.addXTextLabel(0, "");
        int len = xLabel.length;
        for (int i = 1; i < len + 1; i++) {
            xyRenderer.addXTextLabel(i, xLabel[i - 1]);
        }
        xyRenderer.addXTextLabel(xLabel.length + 1, "");
        xyRenderer.setXAxisMax(xLabel.length + 1);
        xyRenderer.setXLabels(xLabel.length);
    }
    /**
     * Starts at 4 and is never reset, so it keeps the largest value from every setDataSet call on
     * this object.
     */
    int max = 4;
    /**
     * 设置Y轴对应的数值
      */
    public void setDataSet(int[][] yValues, String[] yLabel) {
        int i = 0;
        for (int[] values : yValues) {
            // yLabel needs at least as many entries as yValues has rows, else
            // ArrayIndexOutOfBoundsException.
            CategorySeries categorySeries = new CategorySeries(yLabel[i++]);
            for (int value : values) {
                categorySeries.add(value);
                if(max<= value){
                    max = value;
                }
            }
            // toXYSeries places the values at x=1, 2, 3 and so on, the same slots setDataSetTitle
            // labels.
            xyDataset.addSeries(categorySeries.toXYSeries());
        }
        // Doubling leaves the top half of the plot above the tallest bar: a largest value of 7
        // gives a Y axis from 0 to 14, and values all under 4 give 8.
        xyRenderer.setYAxisMax(max*2);
        xyRenderer.setYLabels(5);
    }

    private void init() {
        xyRenderer = new XYMultipleSeriesRenderer();
        xyRenderer.setMarginsColor(Color.WHITE);
        xyRenderer.setBackgroundColor(Color.WHITE);
        xyRenderer.setApplyBackgroundColor(true);

        // The dimension is read in pixels and converted with Utils.px2sp before use as a text
        // size.
        float chartfont = mContext.getResources().getDimensionPixelOffset(
                R.dimen.chart_fontsize);
        float px2sp = Utils.px2sp(mContext, chartfont);
        float pintSizepx2dp = Utils.px2sp(mContext, mContext.getResources()
                .getDimensionPixelOffset(R.dimen.chart_pointsize));

        xyRenderer.setAxisTitleTextSize(px2sp);
        xyRenderer.setXLabelsAlign(Paint.Align.CENTER);
        // Zero numeric X labels leaves only the text labels, until setDataSetTitle sets a count.
        xyRenderer.setXLabels(0);

        xyRenderer.setChartTitleTextSize(px2sp);// 设置标题文字大小
        xyRenderer.setLabelsTextSize(px2sp);// 设置标签文字大小
        xyRenderer.setLegendTextSize(px2sp);// 设置图例文字大小
        xyRenderer.setXLabelsAlign(Paint.Align.CENTER);

        xyRenderer.setYLabelsAlign(Paint.Align.RIGHT);

        xyRenderer.setMargins(new int[] { 20, 100, 100, 20 });// 设置图表的外边框(上/左/下/右)

        SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
        renderer.setDisplayChartValues(true); // 设置是否在图表中显示数字
        renderer.setColor(Color.parseColor("#60C6BF"));// 设置柱状图颜色
        xyRenderer.addSeriesRenderer(renderer);

        SimpleSeriesRenderer renderer2 = new SimpleSeriesRenderer();
        renderer2.setDisplayChartValues(true); // 设置是否在图表中显示数字
        renderer2.setColor(Color.parseColor("#FFD629"));// 设置柱状图颜色
        xyRenderer.addSeriesRenderer(renderer2);

        xyRenderer.setShowGridX(true); // 设置是否显示网格
        xyRenderer.setYAxisMin(0);
        xyRenderer.setXAxisMin(0);
        xyRenderer.setBarWidth(60);// 设置柱状图宽度
        // This call sets both grid directions, so it replaces the X-grid setting made a few lines
        // up.
        xyRenderer.setShowGrid(false); // 设置是否显示网格
        xyRenderer.setGridColor(Color.GRAY);// 设置图表中表格线颜色
        xyRenderer.setZoomEnabled(false, false);
        xyRenderer.setZoomButtonsVisible(false);
        xyRenderer.setInScroll(false);
        xyRenderer.setDisplayValues(true);
        xyRenderer.setExternalZoomEnabled(false);
        xyRenderer.setClickEnabled(false);
        xyRenderer.setPanEnabled(false, false);
        // These fixed sizes replace the converted legend and label sizes set earlier, since the
        // last call wins.
        xyRenderer.setLegendTextSize(50);
        xyRenderer.setLegendHeight(100);
        xyRenderer.setLabelsColor(Color.BLACK);// 设置坐标轴数字颜色
        xyRenderer.setLabelsTextSize(50);
        xyDataset = new XYMultipleSeriesDataset();
    }

    /**
     * 生成柱形图视图
     */
    public View generaView() {
        // Each call creates a new view over the same dataset and renderer.
        GraphicalView view = ChartFactory.getBarChartView(mContext, xyDataset, xyRenderer,
                BarChart.Type.DEFAULT);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }
}
