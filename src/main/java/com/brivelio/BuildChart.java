package com.brivelio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evmelor.doctor.R;
import com.ralvoro.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 本类实现基本的画图表方法
 *
 ***/
class BuildChart {

	private String titles[];//多组数据表头
	private int colors[];//颜色
	private PointStyle styles[];//折点图样式

	private ArrayList<?> xValues;//x轴数据
	private ArrayList<double[]> yValues;//y轴数据

	private Context ctx;//当前上下文

	private Map<Double, String> xValueMap;//将x轴替换值(map形式)

	private int yLabels;//y轴label值

	private double max;//y轴最大值

	private double min;//y轴最小值

	private BuildChart(Context c) {
		this.ctx = c;
	}

	/**
	 * 初始化图表
	 *
	 * @param c 当前上下文
	 * @return inistance 画图表实例
	 */
	public static BuildChart getInstance(Context c) {
		return new BuildChart(c);
	}

	/**
	 * 数据表头
	 *
	 * @param titles 多组数据表头
	 * @return inistance 画图表实例
	 */
	public BuildChart setTitles(String[] titles) {
		this.titles = titles;
		return this;
	}

	/**
	 * 曲线颜色
	 *
	 * @param colors 对应多组数据表头的颜色
	 * @return inistance 画图表实例
	 */
	public BuildChart setColors(int[] colors) {
		this.colors = colors;
		return this;
	}

	/**
	 * 曲线折点
	 *
	 * @param styles 各个折点样式
	 * @return inistance 画图表实例
	 */
	public BuildChart setStyles(PointStyle[] styles) {
		this.styles = styles;
		return this;
	}

	public BuildChart setxValues(ArrayList<?> xValues) {
		this.xValues = xValues;
		return this;
	}

	public BuildChart setyValues(ArrayList<double[]> yValues) {
		this.yValues = yValues;
		return this;
	}

	public final Map<Double, String> getxValueMap() {
		xValueMap = new HashMap<Double, String>();
		return xValueMap;
	}

	public final void setxValueMap(Double xValue, String replaceValue) {
		this.xValueMap.put(xValue, replaceValue);
	}

	public BuildChart setMax(double max) {
		this.max = max;
		return this;
	}

	public BuildChart setMin(double min) {
		this.min = min;
		return this;
	}

	public BuildChart setY(int yLabels) {
		this.yLabels = yLabels;
		return this;
	}


	// -----------------以下为画图实现方法------------------

	/**
	 * 绘画时间图表(累积图)
	 *
	 * @param skip x轴显示的数据个数
	 * @param axis x轴label格式
	 * @return View 图表视图
	 */
	public View buildDateChart(int skip, String axis) {

		ArrayList<?> xValues = this.xValues;

		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles, max, min, yLabels);// 设置视图

		setChartSettings(renderer, "", "", "", ((Date[]) xValues.get(0))[0].getTime(), ((Date[]) xValues.get(0))[skip - 1].getTime(),
				min, max, Color.GRAY, Color.WHITE);// 设置样式

		XYMultipleSeriesDataset dataset = buildDateDataset(titles, (List<Date[]>) xValues, yValues);// 累积图使用数据源

		return ChartFactory.getTimeChartView(ctx, dataset, renderer, axis);// 返回图片
	}


	/**
	 * 绘画线形图表(单线图)
	 *
	 * @param minX x轴最小显示值
	 * @param maxX x轴最大显示值
	 * @return View 图表视图
	 */
	public View buildLineChart(double minX, double maxX) {

		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles, max, min, yLabels);// 设置视图

		setChartSettings(renderer, null, "", "", minX, maxX, min, max, Color.GRAY, Color.WHITE); // 设置样式

		renderer.setShowLegend(false);

		setChartXLabels(renderer);

		XYMultipleSeriesDataset dataset = buildDateDataset(titles, (ArrayList<double[]>) xValues, yValues);//折线图使用数据源
		return ChartFactory.getLineChartView(ctx, dataset, renderer);// 返回图片
	}

	/**
	 * 添加替换X轴值
	 *
	 * @param renderer 组装完毕的渲染器
	 */
	public void setChartXLabels(XYMultipleSeriesRenderer renderer) {
		if (xValueMap == null) return;

		ArrayList<?> xValues = this.xValues;

		renderer.setXLabels(0);
		/**在要显示的消息处定数字*/
		int length = ((double[]) xValues.get(0)).length;
		for (int i = 0; i < length; i++) {
			renderer.addXTextLabel(((double[]) xValues.get(0))[i], xValueMap.get(((double[]) xValues.get(0))[i]));
		}
	}


	/**
	 * 构建渲染器
	 *
	 * @param colors 各组表头对应的折线颜色
	 * @param styles 各组表头对应的折点样式
	 * @param maxY   纵(Y)轴最大值
	 * @param minY   纵(Y)轴最小值
	 * @param yLabel 纵(Y)轴label值
	 * @return XYMultipleSeriesRenderer 渲染器
	 */
	public XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles, double maxY, double minY, int yLabel) {

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(21);// 新建渲染器

		setRendererTextStyle(renderer, colors, styles);// 设置渲染器的文本样式.

		int length = renderer.getSeriesRendererCount();// 获取渲染器序列长度

		float size = ctx.getResources().getDimensionPixelOffset(R.dimen.chart_fontsize);
		float textSize = Utils.px2sp(ctx, size);

		for (int i = 0; i < length; i++) {// 遍历所有渲染器
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
			SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);
			r.setDisplayChartValues(false);// 不显示图表值
			r.setChartValuesTextSize(textSize);  // 设置图表值的文本大小
			r.setChartValuesTextAlign(Paint.Align.RIGHT);// 设置图表值的文本对齐
			r.setDisplayChartValuesDistance(30);// 设置要显示的图表值的distance与点。
		}

		renderer.setXLabelsAlign(Paint.Align.CENTER);// 设置水平轴标签对齐 (正中)
		renderer.setYLabelsAlign(Paint.Align.RIGHT);// 设置y标签的文字对齐

		renderer.setShowGridX(true);// 显示x轴网格线
		renderer.setGridColor(Color.GRAY);// 网格线颜色
		renderer.setZoomEnabled(false, false);// 是否显示放大缩小

		renderer.setYLabelsPadding(10f);//此轴的标签文本和轴线之间的内边距。
		renderer.setClickEnabled(true);//在图表上启用或禁用点击事件功能。
		renderer.setPanEnabled(false);//启用或禁用面板滑动
		renderer.setXLabels(10);
		renderer.setYLabels(yLabel);
		renderer.setPanLimits(new double[]{0, 11, minY, maxY});//设定适当的间隔。
		renderer.setMarginsColor(Color.argb(0, 255, 255, 255));//边距后的背景色
		renderer.setBackgroundColor(Color.TRANSPARENT);// 背景颜色透明
		renderer.setApplyBackgroundColor(true);//应用背景颜色
		renderer.setZoomButtonsVisible(true);//设置是否显示放大缩小按钮

		return renderer;

	}

	/**
	 * 设置渲染器样式
	 *
	 * @param renderer 将要应用的渲染器
	 * @param colors   各组对应的色彩
	 * @param styles   各组对应的折点样式
	 */
	public void setRendererTextStyle(XYMultipleSeriesRenderer renderer, int[] colors, PointStyle[] styles) {

		float size = ctx.getResources().getDimensionPixelOffset(R.dimen.chart_fontsize);
		float textSize = Utils.px2sp(ctx, size);

		float pointSize = ctx.getResources().getDimensionPixelOffset(R.dimen.chart_pointsize);
		float point = Utils.px2sp(ctx, pointSize);

		renderer.setAxisTitleTextSize(textSize);// 设置坐标轴标题文本大小
		renderer.setChartTitleTextSize(textSize);// 设置标题文本大小
		renderer.setLabelsTextSize(textSize);// 设置标签文本大小
		renderer.setLegendTextSize(textSize);// 设置在图例中的文本大小。
		renderer.setPointSize(point);// 设置点标记大小。
		int[] margins = {20, 30, 10, 20};
		renderer.setMargins(margins);// 设置外边距:上，左，下，右
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
	}

	/**
	 * 设置图表样式
	 *
	 * @param renderer   渲染器
	 * @param title      标签
	 * @param xTitle     x轴抬头标签
	 * @param yTitle     y轴抬头标签
	 * @param xMin       x轴最小显示值
	 * @param xMax       x轴最大显示值
	 * @param yMin       y轴最小显示值
	 * @param yMax       y轴最大显示值
	 * @param axesColor  坐标尺色
	 * @param labelsColor 坐标标签色
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin,
									double xMax, double yMin, double yMax, int axesColor, int labelsColor) {

		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}


	/**
	 * 累积图的dataset
	 *
	 * @param titles 各组数据表头
	 * @param xLists x轴数据
	 * @param yLists y轴数据
	 * @return XYMultipleSeriesDataset 数据集
	 */
	public XYMultipleSeriesDataset buildDateDataset(String[] titles, List<Date[]> xLists, List<double[]> yLists) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			TimeSeries series = new TimeSeries(titles[i]);
			Date[] xV = xLists.get(i);
			double[] yV = yLists.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * 折线图的dataset
	 *
	 * @param titles 各组数据表头
	 * @param xLists x轴数据
	 * @param yLists y轴数据
	 * @return XYMultipleSeriesDataset 数据集
	 */
	public XYMultipleSeriesDataset buildDateDataset(String[] titles, ArrayList<double[]> xLists, ArrayList<double[]> yLists) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			TimeSeries series = new TimeSeries(titles[i]);
			double[] xV = xLists.get(i);
			double[] yV = yLists.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
}
