// Stand-in for achartengine's GraphicalView, written from this app's calls; not the library's code. Draws the series plainly.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * This stub handles no touch events, so the renderer's zoom, pan and click settings have no effect
 * here; the library's view zooms and pans on touch when those are enabled.
 */
public class GraphicalView extends View {
    /** A y value of Double.MAX_VALUE marks a gap: not drawn and not counted in the range. */
    private static final double NULL_VALUE = Double.MAX_VALUE;
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final String dateFormat;
    private final boolean bars;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleSeriesRenderer plain = new SimpleSeriesRenderer();

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String dateFormat, boolean bars) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.dateFormat = dateFormat;
        this.bars = bars;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        XYMultipleSeriesRenderer r = renderer;
        int w = getWidth(), h = getHeight();
        if (r.isApplyBackgroundColor()) canvas.drawColor(r.getBackgroundColor());
        int[] m = r.getMargins();
        float legend = r.isShowLegend() ? (r.getLegendHeight() > 0 ? r.getLegendHeight() : r.getLegendTextSize() * 2) : 0;
        RectF plot = new RectF(margin(m, 1, 30), margin(m, 0, 20), w - margin(m, 3, 20), h - margin(m, 2, 10) - legend - r.getLabelsTextSize() * 2);
        if (plot.width() <= 0 || plot.height() <= 0) return;
        paint.setStyle(Paint.Style.FILL);
        if (Color.alpha(r.getMarginsColor()) > 0) {
            paint.setColor(r.getMarginsColor());
            canvas.drawRect(0, 0, w, plot.top, paint);
            canvas.drawRect(0, plot.bottom, w, h, paint);
            canvas.drawRect(0, plot.top, plot.left, plot.bottom, paint);
            canvas.drawRect(plot.right, plot.top, w, plot.bottom, paint);
        }
        double[] range = range();
        double dx = range[1] - range[0], dy = range[3] - range[2];

        paint.setTextSize(r.getLabelsTextSize());
        for (int i = 0, n = Math.max(r.getYLabels(), 1); r.getYLabels() > 0 && i <= n; i++) {
            double v = range[2] + dy * i / n;
            float y = (float) (plot.bottom - (v - range[2]) / dy * plot.height());
            if (r.isShowGridY()) line(canvas, plot.left, y, plot.right, y, r.getGridColor());
            paint.setColor(r.getLabelsColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(number(v), plot.left - 4 - r.getYLabelsPadding(), y + r.getLabelsTextSize() / 3, paint);
        }
        Map<Double, String> texts = r.getXTextLabels();
        // When any text label exists, the numeric x labels are skipped here; the library draws
        // both, and callers there hide the numbers with setXLabels(0).
        if (!texts.isEmpty()) {
            for (Map.Entry<Double, String> e : texts.entrySet())
                if (e.getKey() >= range[0] && e.getKey() <= range[1]) xLabel(canvas, plot, (float) (plot.left + (e.getKey() - range[0]) / dx * plot.width()), e.getValue());
        } else if (r.getXLabels() > 0) {
            SimpleDateFormat sdf = dateFormat == null ? null : new SimpleDateFormat(dateFormat);
            for (int i = 0, n = r.getXLabels(); i <= n; i++) {
                double v = range[0] + dx * i / n;
                xLabel(canvas, plot, plot.left + plot.width() * i / n, sdf == null ? number(v) : sdf.format(new Date((long) v)));
            }
        }
        line(canvas, plot.left, plot.top, plot.left, plot.bottom, r.getAxesColor());
        line(canvas, plot.left, plot.bottom, plot.right, plot.bottom, r.getAxesColor());

        int count = dataset.getSeriesCount();
        float pointSize = r.getPointSize();
        canvas.save();
        canvas.clipRect(plot.left - pointSize - 1, plot.top - pointSize - 1, plot.right + pointSize + 1, plot.bottom + 1);
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            SimpleSeriesRenderer sr = seriesRenderer(s);
            boolean fill = !(sr instanceof XYSeriesRenderer) || ((XYSeriesRenderer) sr).isFillPoints();
            float lastX = Float.NaN, lastY = Float.NaN;
            int items = series.getItemCount();
            float barW = r.getBarWidth() > 0 ? r.getBarWidth() : plot.width() / Math.max(1, (items + 1) * count) / 2;
            for (int i = 0; i < items; i++) {
                double yv = series.getY(i);
                if (yv == NULL_VALUE) { lastX = Float.NaN; continue; }
                float x = (float) (plot.left + (series.getX(i) - range[0]) / dx * plot.width());
                float y = (float) (plot.bottom - (yv - range[2]) / dy * plot.height());
                paint.setColor(sr.getColor());
                if (bars) {
                    float cx = x + (s - (count - 1) / 2f) * barW;
                    float base = (float) (plot.bottom - (Math.max(range[2], 0) - range[2]) / dy * plot.height());
                    canvas.drawRect(cx - barW / 2, Math.min(y, base), cx + barW / 2, Math.max(y, base), paint);
                } else {
                    if (!Float.isNaN(lastX)) {
                        paint.setStrokeWidth(2);
                        canvas.drawLine(lastX, lastY, x, y, paint);
                    }
                    paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(x, y, pointSize, paint);
                    paint.setStyle(Paint.Style.FILL);
                    lastX = x;
                    lastY = y;
                }
                if (sr.isDisplayChartValues()) {
                    paint.setTextSize(sr.getChartValuesTextSize());
                    paint.setTextAlign(sr.getChartValuesTextAlign());
                    canvas.drawText(number(yv), x, y - 4, paint);
                }
            }
        }
        canvas.restore();

        if (r.isShowLegend()) {
            paint.setTextSize(r.getLegendTextSize());
            paint.setTextAlign(Paint.Align.LEFT);
            float x = plot.left, y = h - legend / 2;
            for (int s = 0; s < count; s++) {
                paint.setColor(seriesRenderer(s).getColor());
                canvas.drawRect(x, y - r.getLegendTextSize() / 2, x + r.getLegendTextSize(), y + r.getLegendTextSize() / 2, paint);
                String t = String.valueOf(dataset.getSeriesAt(s).getTitle());
                canvas.drawText(t, x + r.getLegendTextSize() * 1.5f, y + r.getLegendTextSize() / 3, paint);
                x += r.getLegendTextSize() * 3 + paint.measureText(t);
            }
        }
        String title = r.getChartTitle();
        if (title != null && !title.isEmpty()) {
            paint.setColor(r.getLabelsColor());
            paint.setTextSize(r.getChartTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, w / 2f, r.getChartTitleTextSize(), paint);
        }
    }

    private SimpleSeriesRenderer seriesRenderer(int s) {
        int n = renderer.getSeriesRendererCount();
        return n == 0 ? plain : renderer.getSeriesRendererAt(s % n);
    }

    /** minX, maxX, minY, maxY: the renderer's where set, else from the data. */
    private double[] range() {
        double[] d = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                if (series.getY(i) == NULL_VALUE) continue;
                d[0] = Math.min(d[0], series.getX(i));
                d[1] = Math.max(d[1], series.getX(i));
                d[2] = Math.min(d[2], series.getY(i));
                d[3] = Math.max(d[3], series.getY(i));
            }
        }
        if (bars) d[2] = Math.min(d[2], 0);
        double[] set = {renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(), renderer.getYAxisMax()};
        for (int i = 0; i < 4; i++) {
            if (!Double.isNaN(set[i])) d[i] = set[i];
            else if (Math.abs(d[i]) == Double.MAX_VALUE) d[i] = i % 2;
        }
        if (d[1] <= d[0]) d[1] = d[0] + 1;
        if (d[3] <= d[2]) d[3] = d[2] + 1;
        return d;
    }

    private void xLabel(Canvas canvas, RectF plot, float x, String text) {
        if (text == null) return;
        if (renderer.isShowGridX()) line(canvas, x, plot.top, x, plot.bottom, renderer.getGridColor());
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(renderer.getXLabelsAlign());
        float y = plot.bottom + renderer.getLabelsTextSize() + 2;
        for (String part : text.split("\n")) {
            canvas.drawText(part, x, y, paint);
            y += renderer.getLabelsTextSize();
        }
    }

    private void line(Canvas canvas, float x0, float y0, float x1, float y1, int color) {
        paint.setColor(color);
        paint.setStrokeWidth(1);
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    private static float margin(int[] m, int i, float def) {
        return m != null && m.length > i ? m[i] : def;
    }

    private static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
    }
}
