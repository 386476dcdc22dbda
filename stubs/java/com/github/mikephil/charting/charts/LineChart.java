// Stand-in for MPAndroidChart v3's LineChart, written from this app's calls; not the library's code. Draws the data sets as polylines, the limit lines and plain axis labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
    /**
     * The description is kept only for the app's settings and is never drawn; the library draws
     * its text in a corner of the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private LineData data;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectedListener;
    /**
     * Double-tap zoom, scaling and pinch zoom are stored here but do nothing; the library's chart
     * zooms when they are enabled.
     */
    private boolean drawGridBackground = true, touchEnabled = true, doubleTapToZoom = true, dragEnabled = true;
    private boolean scaleEnabled = true, pinchZoom, highlightPerDrag = true, highlightPerTap = true;
    private ChartGesture lastGesture = ChartGesture.NONE;
    /** Plot area and value range of the last drawing, for mapping taps to entries. */
    private final RectF plot = new RectF();
    private float xMin, xMax, yMin, yMax;

    private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override public boolean onDown(MotionEvent e) { return true; }

        @Override public boolean onSingleTapConfirmed(MotionEvent e) {
            lastGesture = ChartGesture.SINGLE_TAP;
            if (gestureListener != null) gestureListener.onChartSingleTapped(e);
            if (highlightPerTap) select(e);
            return true;
        }

        @Override public boolean onDoubleTap(MotionEvent e) {
            lastGesture = ChartGesture.DOUBLE_TAP;
            if (gestureListener != null) gestureListener.onChartDoubleTapped(e);
            return true;
        }

        @Override public void onLongPress(MotionEvent e) {
            lastGesture = ChartGesture.LONG_PRESS;
            if (gestureListener != null) gestureListener.onChartLongPressed(e);
        }

        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            lastGesture = ChartGesture.FLING;
            if (gestureListener != null) gestureListener.onChartFling(e1, e2, vx, vy);
            return true;
        }

        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (!dragEnabled) return false;
            lastGesture = ChartGesture.DRAG;
            if (gestureListener != null) gestureListener.onChartTranslate(e2, -dx, -dy);
            if (highlightPerDrag) select(e2);
            return true;
        }
    });

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChartGestureListener(OnChartGestureListener l) { gestureListener = l; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectedListener = l; }
    public void setDrawGridBackground(boolean b) { drawGridBackground = b; }
    public void setTouchEnabled(boolean b) { touchEnabled = b; }
    public void setDoubleTapToZoomEnabled(boolean b) { doubleTapToZoom = b; }
    public void setDragEnabled(boolean b) { dragEnabled = b; }
    public void setScaleEnabled(boolean b) { scaleEnabled = b; }
    public void setPinchZoom(boolean b) { pinchZoom = b; }
    public void setHighlightPerDragEnabled(boolean b) { highlightPerDrag = b; }
    public void setHighlightPerTapEnabled(boolean b) { highlightPerTap = b; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public void notifyDataSetChanged() { invalidate(); }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchEnabled) return false;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && gestureListener != null) gestureListener.onChartGestureStart(e, lastGesture);
        detector.onTouchEvent(e);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureListener != null)
            gestureListener.onChartGestureEnd(e, lastGesture);
        return true;
    }

    /** Reports the entry nearest to the touch (within 30dp), or nothing. */
    private void select(MotionEvent e) {
        if (selectedListener == null || data == null) return;
        Entry best = null;
        int bestSet = -1;
        // Selection picks the entry nearest in both axes within 30dp. The library highlights by
        // the tapped x value over a much larger distance, and it clears the highlight when the
        // same value is tapped again.
        float bestDist = 30 * dp;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry en = set.getEntryForIndex(i);
                float d = (float) Math.hypot(px(en.getX()) - e.getX(), py(en.getY()) - e.getY());
                if (d < bestDist) { bestDist = d; best = en; bestSet = s; }
            }
        }
        if (best == null) selectedListener.onNothingSelected();
        else selectedListener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestSet));
    }

    private float px(float x) { return plot.left + (x - xMin) / (xMax - xMin) * plot.width(); }

    private float py(float y) { return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = 10 * dp;
        boolean hasData = data != null && data.getDataSetCount() > 0 && data.getXMin() <= data.getXMax();
        if (!hasData) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float legendH = legend.isEnabled() ? 20 * dp : 0;
        plot.set(40 * dp, 10 * dp, getWidth() - 10 * dp, getHeight() - 20 * dp - legendH);
        if (plot.width() <= 0 || plot.height() <= 0) return;
        xMin = data.getXMin();
        xMax = data.getXMax();
        yMin = data.getYMin();
        yMax = data.getYMax();
        // Limit lines widen the y range here so they always show; the library leaves the range to
        // the data unless an axis minimum or maximum is set.
        for (LimitLine l : axisLeft.getLimitLines()) {
            yMin = Math.min(yMin, l.getLimit());
            yMax = Math.max(yMax, l.getLimit());
        }
        float pad = Math.max((yMax - yMin) * 0.1f, 1f);
        yMin -= pad;
        yMax += pad;
        if (xMax <= xMin) { xMin -= 0.5f; xMax += 0.5f; }
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }

        paint.setTextSize(text);
        paint.setStrokeWidth(1);
        for (int i = 0; i <= 5; i++) {
            float v = yMin + (yMax - yMin) * i / 5, y = py(v);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(plot.left, y, plot.right, y, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            // Axis labels, and the entry values drawn further down, are rounded to whole numbers
            // here; the library formats them with its value formatters, which can show decimals.
            canvas.drawText(String.valueOf(Math.round(v)), plot.left - 4 * dp, y + text / 3, paint);
        }
        int steps = (int) Math.min(5, Math.ceil(xMax - xMin));
        for (int i = 0; i <= steps; i++) {
            float v = xMin + (xMax - xMin) * i / steps, x = px(v);
            paint.setColor(Color.LTGRAY);
            paint.setPathEffect(xAxis.getGridDashPathEffect());
            canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            paint.setPathEffect(null);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == steps ? Paint.Align.RIGHT : Paint.Align.CENTER);
            String label = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter().getFormattedValue(v, xAxis) : String.valueOf(v);
            // X labels always go under the plot here; the library's XAxis puts them at the top
            // unless its position is changed.
            canvas.drawText(label, x, plot.bottom + text + 4 * dp, paint);
        }

        for (LimitLine l : axisLeft.getLimitLines()) {
            float y = py(l.getLimit());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(l.getLineColor());
            paint.setStrokeWidth(l.getLineWidth() * dp);
            paint.setPathEffect(l.getDashPathEffect());
            Path p = new Path();
            p.moveTo(plot.left, y);
            p.lineTo(plot.right, y);
            canvas.drawPath(p, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(l.getTextSize() * dp);
            paint.setTextAlign(Paint.Align.RIGHT);
            boolean top = l.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
            if (l.getLabel() != null) canvas.drawText(l.getLabel(), plot.right - 2 * dp, top ? y - 3 * dp : y + l.getTextSize() * dp + 2 * dp, paint);
        }

        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) line.moveTo(px(e.getX()), py(e.getY()));
                else line.lineTo(px(e.getX()), py(e.getY()));
            }
            if (set.isDrawFilledEnabled() && set.getEntryCount() > 0) {
                Path fill = new Path(line);
                fill.lineTo(px(set.getEntryForIndex(set.getEntryCount() - 1).getX()), plot.bottom);
                fill.lineTo(px(set.getEntryForIndex(0).getX()), plot.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor((set.getColor() & 0x00ffffff) | 0x55000000);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * dp);
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(set.getValueTextSize() * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX()), y = py(e.getY()), r = set.getCircleRadius() * dp;
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, r, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, r / 2, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawText(String.valueOf(Math.round(e.getY())), x, y - r - 2 * dp, paint);
            }
        }

        if (legend.isEnabled()) {
            float x = plot.left, y = getHeight() - legendH / 2;
            paint.setTextSize(text);
            paint.setTextAlign(Paint.Align.LEFT);
            for (int s = 0; s < data.getDataSetCount(); s++) {
                ILineDataSet set = data.getDataSetByIndex(s);
                float f = set.getFormSize() * dp;
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - f / 2, x + f, y + f / 2, paint);
                paint.setColor(Color.DKGRAY);
                String label = String.valueOf(set.getLabel());
                canvas.drawText(label, x + f + 4 * dp, y + text / 3, paint);
                x += f + 16 * dp + paint.measureText(label);
            }
        }
    }
}
