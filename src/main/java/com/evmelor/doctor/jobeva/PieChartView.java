/*
 * Custom view that draws a ring chart with a centred caption and a colour legend underneath.
 * setDataset stores slice sweeps, legend texts and colour strings and requests a redraw; draw does
 * nothing until all three are set with equal lengths. Each xValues entry is a sweep in degrees,
 * drawn one after another starting at -180 (the left side), so the slices close the ring only when
 * they sum to 360. Sizes are derived from the view width and converted from dp and sp through
 * sp2px and dp2px.
 */
package com.evmelor.doctor.jobeva;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扇形饼状图
 *
 */
public class PieChartView extends View {
    /**
     * x轴
     */
    private float[] xValues;
    /**
     * y轴
     */
    private String[] yValues;
    /**
     * 颜色
     */
    private String[]colors;

    Paint paintCircle;
    Paint paintText;

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        paintCircle = new Paint();
        paintCircle.setAntiAlias(true);
        paintCircle.setStyle(Paint.Style.FILL);
        paintCircle.setColor(Color.WHITE);
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(Color.BLACK);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(sp2px(20));

    }
    public void setDataset(float[] xValue, String[] yValue,String[]colorTable) {
        this.xValues = xValue;
        this.yValues = yValue;
        this.colors=colorTable;
        invalidate();
    }


    Paint[] mPaints;
    private RectF mBigOval;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(xValues==null||yValues==null||colors==null){
            return ;
        }
        if(xValues.length!=yValues.length||yValues.length!=colors.length){
            return ;
        }
        canvas.drawColor(Color.TRANSPARENT);

        mPaints = new Paint[xValues.length];
        for (int i = 0; i < xValues.length; i++) {
            mPaints[i] = new Paint();
            mPaints[i].setAntiAlias(true);
            mPaints[i].setStyle(Paint.Style.FILL);
            mPaints[i].setColor(Color.parseColor(colors[i]));
        }
        // Worked example at width 400px and density 1: mY=340, r=170, centerX=200, centerY=180,
        // firstR=90 and circleR=165, so the pie oval spans 30..370 horizontally and 10..350
        // vertically.
        int mY = getWidth() - dp2px(60);
        int r = mY / 2;
        int centerX =getWidth() / 2;
        int centerY =dp2px(10)+r;
        int firstR=(getWidth() - dp2px(40)) / 4;
        int circleR=2*firstR-15;

        //底色圆
        Paint backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#C7EDCC"));
        canvas.drawCircle(centerX, centerY, circleR, backgroundPaint);


        mBigOval = new RectF();
        //定义扇形的上下左右
        mBigOval.top = dp2px(10);
        mBigOval.left = centerX- r;
        mBigOval.bottom = dp2px(10)+mY;
        mBigOval.right = centerX+ r;
        //起始位置，依次绘制扇形
        float startAngle = -180;
        for (int i = 0; i < xValues.length; i++) {
            // useCenter=true draws closed wedges; each start angle is the previous one plus its
            // sweep.
            canvas.drawArc(mBigOval, startAngle,xValues[i] , true, mPaints[i]);
            //更改起始位置
            startAngle=startAngle+xValues[i];
        }
        // A white disc of radius firstR over the wedges turns the pie into a ring and gives the
        // caption a plain background.
        canvas.drawCircle(centerX, centerY, firstR,paintCircle);
        canvas.drawText("慢病管理概况", centerX, centerY, paintText);

        int w=(getWidth() - dp2px(40)) / 2;
        int textHeight=dp2px(30);
        Rect rect=new Rect();
        //绘制图例矩形和文字，每行两个
        for (int i = 0; i < yValues.length; i++) {
            // Entries with i 0 and 1 go on row 0; every later i goes on row 1 at column i-2.
            int index=0;
            int top=0;
            if (i<2){
                index=i;
            }else {
                index=i-2;
                top=1;
            }

            //创建矩形并绘制
            mPaints[i] = new Paint();
            mPaints[i].setAntiAlias(true);
            mPaints[i].setStyle(Paint.Style.FILL);
            mPaints[i].setColor(Color.parseColor(colors[i]));

            RectF rectF = new RectF();
            //设置矩形上下左右
            rectF.left = dp2px(20)+w*index;
            // With w=180 (width 400, density 1), row 0 spans y 360..390 and row 1 spans y
            // 390..420, each cell 180 wide starting at x=20.
            rectF.top = mY+dp2px(20+top*30);
            rectF.right=dp2px(20)+(index+1)*w;
            rectF.bottom = mY+dp2px(50+top*30);

            canvas.drawRect(rectF,mPaints[i]);
            //在已绘制的矩形上添加文字
            mPaints[i].setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            mPaints[i].setAntiAlias(true);
            mPaints[i].setColor(Color.WHITE);
            mPaints[i].getTextBounds(yValues[i], 0, yValues[i].length(), rect);
            mPaints[i].setTextSize(sp2px(15));
            // Text is centred by hand: x is the cell centre minus half the measured width, y is
            // the cell top plus half of the 30dp row plus half the text bounds height.
            canvas.drawText(yValues[i],rectF.left+w/2-mPaints[i].measureText(yValues[i])/2,rectF.top+ (textHeight/2+rect.height()/2),mPaints[i]);
        }

    }
    /**
     * 转换sp
     */
    private int sp2px(int sp){
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 15sp at scaledDensity
        // 1.5 gives 22.5+0.5=23.
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * 转换dp
     */
    private int dp2px(int dp){
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

}
