/*
 * Builds AChartEngine line-chart views of blood pressure readings and turns a systolic/diastolic
 * pair into display text. The blood pressure builders parse each reading's values and start the y
 * range from 90. They round that range out to tens and hand titles, colours, styles and series to
 * the shared BuildChart instance from getInstance(context), which then produces the view. Most of
 * them walk the input from its end, so chart index 0 holds the last entry taken. createChartByDate
 * first fills calendar gaps with placeholder beans flagged isNull, and every builder plots such
 * beans as Double.MAX_VALUE. Date strings go through SimpleDateFormat, and parse failures fall
 * back to the input string, zero or null.
 */
package com.brivelio;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bean.AB;
import com.bean.BpBean;
import com.ralvoro.FormatUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BPChart {

    /**
     * Full timestamp pattern shared by addDate and str2Date, so stored dt strings must carry a
     * time part as well as a date.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Public and mutable, so an assignment from any caller changes every later call to
     * createChartByTime; it starts at 5.
     */
    public static int sum = 5;


    public static GraphicalView createChartView(Context context, List<AB> beanList) {
        int size = beanList.size();
        String[] titles = new String[]{"脉搏"};
        ArrayList<double[]> xValues = new ArrayList<>();
        double[] xTemp = new double[size];
        BuildChart buildChart = BuildChart.getInstance(context);
        // The maxima start at 0 and the minima at Double.MAX_VALUE, so an empty list reaches
        // setChartSettings with a minimum above its maximum.
        double xMaxVal = 0;
        double xMinVal = Double.MAX_VALUE;
        for (int i = xTemp.length - 1; i >= 0; i--) {
            xTemp[i] = FormatUtils.toDouble(beanList.get(i).ADR, 0);
            xMaxVal = Math.max(xMaxVal, xTemp[i]);
            xMinVal = Math.min(xMinVal, xTemp[i]);
        }
        // The same xTemp array is added once per title, so every series shares one x array.
        for (int i = 0; i < titles.length; i++) {
            xValues.add(xTemp);
        }
        ArrayList<double[]> yValues = new ArrayList<>();
        double yMaxVal = 0;
        double yMinVal = Double.MAX_VALUE;

        double[] yTemp = new double[size];

        if (size != 0) {

            for (int i = yTemp.length - 1; i >= 0; i--) {
                yTemp[i] = FormatUtils.toDouble(beanList.get(i).AC, 0);
                yMaxVal = Math.max(yMaxVal, yTemp[i]);
                yMinVal = Math.min(yMinVal, yTemp[i]);
            }
        }
        System.out.println(Arrays.toString(xTemp));
        System.out.println(Arrays.toString(yTemp));

        System.out.println(xMaxVal);
        System.out.println(yMaxVal);
        System.out.println(xMinVal);
        System.out.println(yMinVal);

        yValues.add(yTemp);
        int[] colors = new int[]{Color.parseColor("#abce05")};

        PointStyle[] styles = new PointStyle[]{PointStyle.CIRCLE};
        // One division more than the entry count, so 4 entries give 5; the value goes both to setY
        // and to buildRenderer.
        int divY = size + 1;
        buildChart.setTitles(titles).setColors(colors).setStyles(styles);
        buildChart.setY(divY).setxValues(xValues).setyValues(yValues).setMax(yMaxVal).setMin(yMinVal);

        XYMultipleSeriesRenderer renderer = buildChart.buildRenderer(colors, styles, yMaxVal, yMinVal, divY);
        renderer.setShowLegend(false);

        renderer.setShowGridY(false);
        // AChartEngine reads these as top, left, bottom and right margins.
        int[] margins = new int[]{20, 80, 10, 20};
        renderer.setMargins(margins);


        buildChart.setChartXLabels(renderer);
        // Axis limits are the raw extremes found above, with no rounding, unlike the other
        // builders.
        buildChart.setChartSettings(renderer, null, "", "", xMinVal, xMaxVal, yMinVal, yMaxVal, Color.GRAY, Color.WHITE);

        return ChartFactory.getLineChartView(context, buildChart.buildDateDataset(titles, xValues, yValues),
                renderer);
    }

    // 血压数值状态判断
    public static String getState(String systolicStr, String diastolicStr) {
        // Gives "systolic/diastolic" when checkBPValueState accepts the parsed pair, the dash when
        // both parse to 0, and the failure label otherwise. For example, "120","80" gives
        // "120/80", "0","0" gives the dash, and "80","120" gives the failure label because
        // systolic must be greater.
        int systolic = ChartUtils.toInt(systolicStr, 0);
        int diastolic = ChartUtils.toInt(diastolicStr, 0);
        return checkBPValueState(systolic, diastolic) ? systolicStr + "/" + diastolicStr : (systolic == 0 && diastolic == 0 ? "——" : "打压失败");
    }

    /**
     * Plots the first sum entries (at most BPChart.sum) as two series. x positions run 1..n, and
     * each position maps to a label built from the entry's dt.
     */
    public static View createChartByTime(Context context, ArrayList<BpBean> list) {
        list = list == null ? new ArrayList<BpBean>() : list;
        int len = list.size();
        // The static sum caps the number of points; a shorter list draws all it has.
        int sum = Math.min(BPChart.sum, len);
        String[] titles = new String[]{"收缩压", "舒张压"};
        ArrayList<double[]> xValues = new ArrayList<>();
        BuildChart buildChart = BuildChart.getInstance(context);
        buildChart.getxValueMap();
        // Both passes write the same map keys with the same labels, so the second pass only
        // overwrites identical entries.
        for (int i = 0; i < titles.length; i++) {
            double[] xTemp = new double[sum];
            // Reverses the order: with sum 3, entry 2 gets x 1, entry 1 gets x 2 and entry 0 gets
            // x 3, matching the y arrays filled below.
            for (int j = sum - 1, k = 0; j >= 0; j--, k++) {
                BpBean bean = list.get(j);
                xTemp[k] = k + 1;
                buildChart.setxValueMap(xTemp[k], ChartUtils.formatDate("yyyy-MM-dd HH:mm:ss", "hh:mm\nMM/dd", bean.getDt()));
            }
            xValues.add(xTemp);
        }
        // Seeding both bounds with 90 keeps 90 inside the range whatever the readings are.
        double yMaxVal = 90;
        double yMinVal = yMaxVal;
        ArrayList<double[]> yValues = new ArrayList<>();
        double[] ySystolic = new double[sum];
        double[] yDiastolic = new double[sum];

        for (int i = ySystolic.length - 1, k = 0; i >= 0; i--, k++) {
            BpBean bpBean = list.get(i);


            // Placeholder beans get Double.MAX_VALUE and are left out of the min/max, so they sit
            // far above the axis range.
            if (bpBean.isNull) {
                ySystolic[k] = Double.MAX_VALUE;
                yDiastolic[k] = Double.MAX_VALUE;
            } else {
                ySystolic[k] = toDoub(bpBean.getShr());
                yDiastolic[k] = toDoub(bpBean.getDia());

                yMaxVal = ySystolic[k] > yMaxVal ? ySystolic[k] : yMaxVal;
                yMaxVal = yDiastolic[k] > yMaxVal ? yDiastolic[k] : yMaxVal;

                yMinVal = yDiastolic[k] < yMinVal ? yDiastolic[k] : yMinVal;
                yMinVal = ySystolic[k] < yMinVal ? ySystolic[k] : yMinVal;
            }

        }
        // Rounds the maximum down to a ten and adds ten, so 138 becomes 140 and 140 becomes 150.
        yMaxVal = (int) yMaxVal / 10 * 10 + 10;
        // Subtracting one before truncating pushes the minimum a full ten down when it is already
        // a multiple of ten, so 81 becomes 80 and 80 becomes 70.
        yMinVal = ((int) yMinVal - 1) / 10 * 10;
        // Guarantees a span of at least ten units.
        if (yMaxVal - yMinVal < 10) {
            yMinVal = yMaxVal - 10;
        }

        yValues.add(ySystolic);
        yValues.add(yDiastolic);

        int[] colors = new int[]{Color.parseColor("#F8C565"), Color.parseColor("#74B5EB")};

        PointStyle[] styles = new PointStyle[]{PointStyle.CIRCLE, PointStyle.CIRCLE};
        // One division per ten units plus one, capped at 6: a range of 70..140 gives 8, which is
        // capped to 6.
        int divY = Math.min(((int) (yMaxVal - yMinVal)) / 10 + 1, 6);
        buildChart.setTitles(titles).setColors(colors).setStyles(styles);
        buildChart.setY(divY).setxValues(xValues).setyValues(yValues).setMax(yMaxVal).setMin(yMinVal);
        return buildChart.buildLineChart(1, sum);
    }

    /**
     * Any exception, including the NullPointerException from a null string, is caught, its message
     * is printed and 0 is returned.
     */
    public static double toDoub(String num) {
        double v = 0;
        try {
            v = Double.parseDouble(num);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return v;
    }

    /**
     * Builds a day-by-day series from the head of the list, keeping only the first entry of each
     * calendar day. Missing days are filled with isNull placeholders dated earlier, so temp never
     * exceeds 10 beans.
     */
    public static View createChartByDate(Context context, ArrayList<BpBean> list) {
        list = list == null ? new ArrayList<BpBean>() : list;
        int len = list.size();
        ArrayList<BpBean> temp = new ArrayList<>();
        // The loop assumes entries move backwards in time, since the gap placeholders are dated
        // before bean.
        for (int i = 0; i < len && temp.size() < 10; i++) {
            BpBean bean = list.get(i);
            temp.add(bean);
            int size = temp.size();
            if (size >= 10) {
                break;
            } else if (i + 1 >= len) {
                addNullForBlood(temp, bean.getDt(), 11 - size);
                break;
            }
            int k = i + 1;
            int diff = 0;
            // Skips the following entries that compare returns 0 for, which means the same day or
            // an unparsable date, and stops at the first different day with diff holding the
            // absolute day gap.
            for (; k < len; k++) {
                BpBean tem = list.get(k);
                diff = compare(bean.getDt(), tem.getDt());
                if (0 == diff) {
                    continue;
                }
                diff = diff < 0 ? -diff : diff;
                break;
            }
            // last index that falls on the same day as bean
            i = k - 1;
            // Everything after bean fell on the same day, so the padding to 10 happens here
            // instead.
            if (i >= len - 1) {
                addNullForBlood(temp, bean.getDt(), 11 - size);
                break;
            }
            int diffSize = 10 - size;
            // A gap of diff days needs diff - 1 placeholders; if that would pass 10 beans, only
            // diffSize are added. Example: size 3 and diff 4 add 3 placeholders, while size 3 and
            // diff 9 add 7 and end the loop.
            if (diffSize > diff - 1) {
                addNullForBlood(temp, bean.getDt(), diff);
            } else {
                addNullForBlood(temp, bean.getDt(), diffSize + 1);
            }
        }

        // Adds a placeholder one day after the first bean and one day before the last, so len2 is
        // at most 12; an empty list stays empty.
        if (temp.size() > 0) {
            BpBean first = temp.get(0);
            BpBean firstTem = new BpBean();
            firstTem.isNull = true;
            firstTem.setDt(addDate(first.getDt(), 1));
            temp.add(0, firstTem);

            BpBean last = temp.get(temp.size() - 1);
            BpBean lastTem = new BpBean();
            lastTem.isNull = true;
            lastTem.setDt(addDate(last.getDt(), -1));
            temp.add(lastTem);
        }
        int len2 = temp.size();
        String[] titles = new String[]{"收缩压", "舒张压"};
        // Left as a raw ArrayList because each element is a Date array rather than double values.
        ArrayList xValues = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Date[] xTemp = new Date[len2];
            // Reverses temp so x index 0 is the last bean; str2Date leaves null for an empty or
            // unparsable dt.
            for (int j = len2; j > 0; j--) {
                BpBean bean = temp.get(j - 1);
                xTemp[len2 - j] = str2Date(bean.getDt());
            }
            xValues.add(xTemp);
        }
        double yMaxVal = 90;
        double yMinVal = yMaxVal;
        ArrayList<double[]> yValues = new ArrayList<>();
        double[] ySystolic = new double[len2];
        double[] yDiastolic = new double[len2];

        for (int i = ySystolic.length - 1, k = 0; i >= 0; i--, k++) {
            BpBean bpBean = temp.get(i);
            if (bpBean.isNull) {
                ySystolic[k] = Double.MAX_VALUE;
                yDiastolic[k] = Double.MAX_VALUE;
            } else {
                ySystolic[k] = toDoub(bpBean.getShr());
                yDiastolic[k] = toDoub(bpBean.getDia());

                yMaxVal = ySystolic[k] > yMaxVal ? ySystolic[k] : yMaxVal;
                yMaxVal = yDiastolic[k] > yMaxVal ? yDiastolic[k] : yMaxVal;

                yMinVal = yDiastolic[k] < yMinVal ? yDiastolic[k] : yMinVal;
                yMinVal = ySystolic[k] < yMinVal ? ySystolic[k] : yMinVal;
            }

        }
        yMaxVal = (int) yMaxVal / 10 * 10 + 10;
        yMinVal = ((int) yMinVal - 1) / 10 * 10;
        if (yMaxVal - yMinVal < 10) {
            yMinVal = yMaxVal - 10;
        }

        yValues.add(ySystolic);
        yValues.add(yDiastolic);
        int[] colors = new int[]{Color.parseColor("#F8C565"), Color.parseColor("#74B5EB")};
        PointStyle[] styles = new PointStyle[]{PointStyle.CIRCLE, PointStyle.CIRCLE};
        int divY = Math.min(((int) (yMaxVal - yMinVal)) / 10 + 1, 6);
        // The chart is configured only after the data are built, so the earlier steps do not touch
        // the shared BuildChart.
        BuildChart buildChart = BuildChart.getInstance(context);
        buildChart.setTitles(titles).setColors(colors).setStyles(styles);
        buildChart.setY(divY).setxValues(xValues).setyValues(yValues).setMax(yMaxVal).setMin(yMinVal);
        return buildChart.buildDateChart(len2, "MM/dd");
    }

    /**
     * Appends repeat - 1 placeholders dated dt minus 1, 2, ... days, so repeat 3 adds two and a
     * repeat of 1 or less adds none.
     */
    private static void addNullForBlood(ArrayList<BpBean> beans, String dt, int repeat) {
        for (int j = 1; j < repeat; j++) {
            BpBean tem = new BpBean();
            tem.isNull = true;
            tem.setDt(addDate(dt, -j));
            beans.add(tem);
        }
    }

    /**
     * Same steps as addNullForBlood.
     */
    private static void addNullForBloods(ArrayList<BpBean> beans, String dt, int repeat) {
        for (int j = 1; j < repeat; j++) {
            BpBean tem = new BpBean();
            tem.isNull = true;
            tem.setDt(addDate(dt, -j));
            beans.add(tem);
        }
    }

    /**
     * Moves a full timestamp by dif days and keeps the time of day. Calendar carries month and
     * year boundaries, so the first of a month minus one day becomes the last day of the month
     * before; an unparsable string comes back unchanged.
     */
    public static String addDate(String dt, int dif) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        try {
            Date date = sdf.parse(dt);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, dif);
            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return dt;
        }
    }

    /**
     * 获取两个日期之间的间隔天数
     */
    public static int compare(String dt1, String dt2) {
        // The date-only pattern parses just the leading date of a full timestamp, so times are
        // ignored. The result is dt1 minus dt2 in whole days, truncated toward zero, and any
        // failure returns 0, just like the same day.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        long day = 0;
        try {
            Date date = myFormatter.parse(dt1);
            Date mydate = myFormatter.parse(dt2);
            day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
            return (int) day;
        } catch (Exception e) {
            return 0;
        }

    }

    public static Date str2Date(String str) {
        Date date = null;
        // Empty input, as ChartUtils.isEmpty judges it, and unparsable input both yield null.
        if (ChartUtils.isEmpty(str)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        try {

            date = sdf.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;

    }


    public static View createChart(Context context, List<BpBean> list, boolean isAllList) {
        // A null list is turned into an empty one before building the chart.
        list = list == null ? new ArrayList<BpBean>() : list;
        return createChartViewNoArg(context, list);
    }

    @SuppressWarnings("ResourceType")
    private static GraphicalView createChartViewNoArg(Context context, List<BpBean> list) {
        // Here diastolic is the first series, the reverse of createChartByTime.
        String[] titles = new String[]{"舒张压", "收缩压"};
        ArrayList<double[]> xValues = new ArrayList<>();
        // At most the first 10 entries are drawn, with x positions 1..n in plain order.
        double[] xTemp = new double[Math.min(list.size(), 10)];

        for (int i = xTemp.length - 1; i >= 0; i--) {
            xTemp[i] = i + 1;
        }
        for (int i = 0; i < titles.length; i++) {
            xValues.add(xTemp);
        }
        ArrayList<double[]> yValues = new ArrayList<double[]>();
        double yMaxVal = 90;
        double yMinVal = 90;
        double[] yDiastolic = new double[xTemp.length];
        double[] ySystolic = new double[xTemp.length];

        if (yDiastolic.length != 0) {

            // Integer.parseInt is not guarded here, so a non-integer value throws
            // NumberFormatException out of the builder.
            for (int i = yDiastolic.length - 1, k = 0; i >= 0; i--, k++) {
                yDiastolic[k] = Integer.parseInt(list.get(i).getDia());
                ySystolic[k] = Integer.parseInt(list.get(i).getShr());
                yMaxVal = yDiastolic[k] > yMaxVal ? yDiastolic[k] : yMaxVal;
                yMaxVal = ySystolic[k] > yMaxVal ? ySystolic[k] : yMaxVal;

                yMinVal = ySystolic[k] < yMinVal ? ySystolic[k] : yMinVal;
                yMinVal = yDiastolic[k] < yMinVal ? yDiastolic[k] : yMinVal;
            }
        }
        yMaxVal = (int) yMaxVal / 10 * 10 + 10;
        yMinVal = ((int) yMinVal - 1) / 10 * 10;
        if (yMaxVal - yMinVal < 10) {
            yMinVal = yMaxVal - 10;
        }

        yValues.add(yDiastolic);
        yValues.add(ySystolic);

        int[] colors = new int[]{0xFF6ED4A9, 0xFF64BFEB};
        PointStyle[] styles = new PointStyle[]{PointStyle.CIRCLE, PointStyle.CIRCLE};
        // Divisions are capped at 4 here, not 6 as in the other builders.
        int divY = Math.min(((int) (yMaxVal - yMinVal)) / 10 + 1, 4);

        XYMultipleSeriesRenderer renderer = BuildChart.getInstance(context).buildRenderer(colors, styles, yMaxVal, yMinVal, divY);
        renderer.setPointSize(5f);
        renderer.setShowLegend(false);
        renderer.setShowGridY(false);
        // The x axis is fixed to 0..10 whatever the entry count, which fits the 10-entry cap
        // above.
        BuildChart.getInstance(context).setChartSettings(renderer, null, "", "", 0, 10, yMinVal, yMaxVal, Color.GRAY, Color.WHITE);
        return ChartFactory.getLineChartView(context, BuildChart.getInstance(context).buildDateDataset(titles, xValues, yValues),
                renderer);
    }


    /**
     * Plots every entry, each dt reduced to a month/day label. As in createChartViewNoArg, a
     * non-integer value makes Integer.parseInt throw.
     */
    public static View createMeanChart(Context context, ArrayList<BpBean> list) {
        list = list == null ? new ArrayList<BpBean>() : list;
        String[] titles = new String[]{"舒张压", "收缩压"};
        ArrayList<double[]> xValues = new ArrayList<>();
        int len = list.size();
        BuildChart buildChart = BuildChart.getInstance(context);
        buildChart.getxValueMap();
        for (int i = 0; i < titles.length; i++) {
            double[] xTemp = new double[len];
            // Reversed like the y values below, so each point carries its own entry's date.
            for (int j = len - 1, k = 0; j >= 0; j--, k++) {
                BpBean bean = list.get(j);
                xTemp[k] = k + 1;
                buildChart.setxValueMap(xTemp[k], ChartUtils.formatDate("yyyy-MM-dd", "MM/dd", bean.getDt()));
            }
            xValues.add(xTemp);
        }
        ArrayList<double[]> yValues = new ArrayList<>();
        double[] yDiastolic = new double[len];
        double[] ySystolic = new double[len];

        double yMaxVal = 90;
        double yMinVal = yMaxVal;
        if (yDiastolic.length != 0) {

            for (int i = yDiastolic.length - 1, k = 0; i >= 0; i--, k++) {
                int dia = Integer.parseInt(list.get(i).getDia());
                int shr = Integer.parseInt(list.get(i).getShr());
                yDiastolic[k] = dia;
                ySystolic[k] = shr;

                yMaxVal = yDiastolic[k] > yMaxVal ? yDiastolic[k] : yMaxVal;
                yMaxVal = ySystolic[k] > yMaxVal ? ySystolic[k] : yMaxVal;

                yMinVal = ySystolic[k] < yMinVal ? ySystolic[k] : yMinVal;
                yMinVal = yDiastolic[k] < yMinVal ? yDiastolic[k] : yMinVal;
            }
        }
        yMaxVal = (int) yMaxVal / 10 * 10 + 10;
        yMinVal = ((int) yMinVal - 1) / 10 * 10;
        if (yMaxVal - yMinVal < 10) {
            yMinVal = yMaxVal - 10;
        }

        yValues.add(yDiastolic);
        yValues.add(ySystolic);

        int[] colors = new int[]{Color.parseColor("#27b897"), Color.parseColor("#39c2d2")};
        PointStyle[] styles = new PointStyle[]{PointStyle.CIRCLE, PointStyle.CIRCLE};
        int divY = Math.min(((int) (yMaxVal - yMinVal)) / 10 + 1, 6);
        buildChart.setTitles(titles).setColors(colors).setStyles(styles);
        buildChart.setY(divY).setxValues(xValues).setyValues(yValues).setMax(yMaxVal).setMin(yMinVal);
        return buildChart.buildLineChart(1, len);
    }

    public static boolean checkBPValueState(int systolic, int diastolic) {
        // All bounds are strict, and systolic must exceed diastolic, so 120/80 passes while 60/40
        // fails because systolic must be above 60.
        return systolic > diastolic && systolic > 60 && systolic < 255 && diastolic > 30 && diastolic < 195;

    }
}
