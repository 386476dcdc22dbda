/*
 * Draws a horizontal bar chart by hand: six fixed row labels on the left, a vertical axis line at
 * 90dp, and one colored bar per value with a count after it. setXValues stores the values and
 * invalidates; draw then runs drawYLable before drawXSeries, because drawYLable computes yStep,
 * the row height that places every bar. Bars scale to the largest value, which spans the width
 * left of the axis less 10 px.
 */
package com.evmelor.doctor.jobeva;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalBar extends View{

	private Paint yLablePaint;
	private Paint yLinePaint;
	private Paint xPaint;
	private Paint textPaint;
	private String[] yTextLabel = {"随　　访","初　　诊","复　　诊","检  查  项","远程分析","慢病管理"};
	/**
	 * Row height in pixels, recomputed on each draw; it is 0 until the first draw.
	 */
	int yStep = 0;
	private int[] xValues =null;
	/**
	 * Indexed by bar position, so more than six values throws ArrayIndexOutOfBoundsException.
	 */
	private int[] xColors = {
			Color.parseColor("#008ed6"),
			Color.parseColor("#6fd9bf"),
			Color.parseColor("#f46666"),
			Color.parseColor("#f0a523"),
			Color.parseColor("#18668d"),
			Color.parseColor("#cccccc")
	};

	public HorizontalBar(Context context) {
		this(context,null);
	}

	public HorizontalBar(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public HorizontalBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * 初始化各画笔
	 */
	private void init(){
		yLablePaint = new Paint();
		yLablePaint.setTextAlign(Paint.Align.RIGHT);
		yLablePaint.setTextSize(sp2px(15));
		yLablePaint.setAntiAlias(true);
		yLablePaint.setStyle(Paint.Style.FILL);
		yLablePaint.setColor(Color.BLACK);
		//Y轴线的画笔
		yLinePaint = new Paint();
		yLinePaint.setColor(Color.GRAY);

		//X柱的画笔
		xPaint = new Paint();
		xPaint.setAntiAlias(true);
		xPaint.setStyle(Paint.Style.FILL);
		xPaint.setTextSize(sp2px(15));

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(sp2px(15));
		textPaint.setColor(Color.BLACK);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawYLable(canvas);
		drawXSeries(canvas);
	}

	/**
	 * 绘制X柱状体，X描述
	 * @param canvas
	 */
	private void drawXSeries(Canvas canvas){
		if(xValues==null){
			return;
		}
		// Bars start at the 90dp axis line, so this is the width left for them.
		int width = getWidth()-dp(90);
		// Reading element 0 needs a non-empty array; an empty one throws.
		int xMax = xValues[0];
		for(int value:xValues){
			if(xMax<value)
				xMax = value;
		}
		// All-zero values draw nothing, which also keeps xMax out of the division below.
		if(xMax==0){
			return;
		}
		// The division is done in float. Example: 507 px and xMax 7 give
		// about 71.4 px per unit.
		float xStep = (width-10)/(float)xMax;
		int len = xValues.length;
		for(int i=0;i<len;i++){
			xPaint.setColor(xColors[i]);
			RectF rectf = new RectF();
			rectf.left = dp(90);
			// Bar i runs from i*yStep+20dp to (i+1)*yStep+10dp, so it is 10dp shorter than a row;
			// at density 1 with yStep 50 the first bar spans 20 to 60 px.
			rectf.top = i * yStep + dp(20);
			rectf.right = rectf.left + xValues[i] * xStep;
			rectf.bottom = (i + 1) * yStep + dp(10);

			canvas.drawRect(rectf, xPaint);

			// A bar of 100 px or less gets its count drawn to the right of its end; a longer bar
			// gets it drawn inside, ending at its end.
			if(xValues[i] * xStep<=100){
				textPaint.setTextAlign(Paint.Align.LEFT);
			}else{
				textPaint.setTextAlign(Paint.Align.RIGHT);
			}

			// The baseline sits at the bar's vertical middle plus 5dp, which roughly centers the
			// text.
			canvas.drawText(" "+xValues[i]+"次 ",rectf.right,rectf.top+ (rectf.bottom-rectf.top)/2+dp(5),textPaint);
		}

	}

	/**
	 * 绘制Y轴标签
	 * @param canvas
	 */
	private void drawYLable(Canvas canvas){
		if(yTextLabel==null){
			return;
		}
		int hei = getHeight()-dp(5);
		// Integer division: at density 1 a 305 px view gives 300 / 6 = 50 px per row.
		yStep =  (hei/yTextLabel.length);//X柱的宽度为Y轴柱的间隔
		for(int i=0;i<yTextLabel.length;i++){
			// Labels end at 80dp, right-aligned, leaving 10dp before the axis line.
			canvas.drawText(yTextLabel[i], dp(80), dp(45)+yStep*i, yLablePaint);
		}
		//绘制Y轴线
		canvas.drawLine(dp(90), dp(5), dp(90), getHeight(), yLinePaint);
	}

	/**
	 * 设置X轴的坐标点
	 * @param xValues
	 */
	public void setXValues(int[] xValues) {
		// The array is kept, not copied, and invalidate schedules a redraw.
		this.xValues = xValues;
		invalidate();
	}

	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	private int dp(int dpValue) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 15dp at density 2.75 is 41.25
		// + 0.5, giving 41.
		int res = (int) (dpValue * scale + 0.5f);
		return res;
	}

	/** 根据手机的分辨率从 sp 的单位 转成为 px(像素) */
	private int sp2px(int scaleValue){
		float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
		int res = (int) (scaleValue * scale + 0.5f);
		return res;
	}
}
