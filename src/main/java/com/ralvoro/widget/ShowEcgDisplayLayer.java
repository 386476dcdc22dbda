/*
 * Draws a green grid and a sweeping waveform on a SurfaceView. Incoming samples are written into
 * the ring mBuffer at index, wrapping at showCount, so new data overwrites the oldest in place.
 * Each redraw plots the whole ring left to right and leaves a gap just after the write position.
 * Arrays reach the ring through a Handler on a HandlerThread when the surface exists, or directly
 * otherwise. evaluatDisplayConfigurations resizes the ring under the same lock that handleMessage
 * holds while writing and drawing.
 */
package com.ralvoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**  
 * 不支持手势放大、缩小、移动的心电图表面试图
 */
public class ShowEcgDisplayLayer extends SurfaceView implements SurfaceHolder.Callback, Handler.Callback {
	
	private SurfaceHolder holder;
	Handler handler;
	
	private Paint textPaint;
	
	/**
	 * 主线条画笔
	 */
	private Paint mainLinePaint;
	
	/**
	 * 主线条线宽
	 */
	private static final float mainLineWidth = 1.6f;
	
	/**
	 * 次线条画笔
	 */
	private Paint secondaryLinePaint;
	
	/**
	 * 次线条线宽
	 */
	private static final float secondaryLineWidth = 1.2f;
	
	/**
	 * 背景画笔
	 */
	private Paint backgroundPaint;
	
	/**
	 * 数据线画笔
	 */
	private Paint dataLinePaint;
	
	private int mViewHeight;
	
	private int mViewWidth;
	
	/**
	 * 行、列显示的格子数目
	 */
	private final int ecgScale = 1;
	
	/**
	 * 个数/秒
	 */
	private static final float ecgScanRate = 128;
	
	/**
	 * 网格间的距离
	 */
	private static final float lineGap = 8;
	
	private float lastSpanX;
	private float lastSpanY;
	
	private float mLastTouchX;
	private float mLastTouchY;
	boolean isDown;
    
	private int hOffSet = 0;
	
	/**
	 * Ring of samples; replaced by an all-zero array whenever evaluatDisplayConfigurations
	 * computes a different showCount.
	 */
	private int[] mBuffer = new int[512];
	
    /**
     * 手势检测器
     */
    private GestureDetectorCompat mDetector;
    
    /**
     * Static and shared across instances; only updated when the ring is reallocated.
     */
    public static int COUNT = 512; // 数据流长度
	public float stepVLen; // 水平方向每个点相对中心横线的值的大小
	public float stepHLen; // 水平方向每两个点之间的间距的大小， 包括点的大小
	
	private float rate = 25; // 每秒钟的时间包含的面积
	private float wave = 10; // 一个点有相对早中线的波动幅度
	
	public int showCount = 512; 
	
	/**
	 * Next slot to write in the ring.
	 */
	public int index = 0;

	/**
	 * Instantiates a new show ecg display layer.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public ShowEcgDisplayLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initPaint();
		
		holder = this.getHolder();
		holder.addCallback(this);
		
		mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener());
		mDetector.setOnDoubleTapListener(doubleTapListener);
		
	}
	
	private void drawBackground(Canvas canvas) {
		if(canvas != null) { // 背景
			canvas.drawRect(0, 0, mViewWidth, mViewHeight, backgroundPaint);
			float stepX = mViewWidth >> 1;
			float sr = 0;
			
			for(int si = 0; sr < stepX; si++) {
				final float px = stepX - sr;
				canvas.drawLine(px, mViewHeight, px, 0, si % 5 == 0 ? mainLinePaint : secondaryLinePaint);
				
				if(si != 0) {
					canvas.drawLine(stepX + sr, mViewHeight, stepX + sr, 0, si % 5 == 0 ? mainLinePaint : secondaryLinePaint);
				}
				sr += lineGap;
			}
			
			float stepY = mViewHeight >> 1;
			sr = 0;
			
			for(int si = 0; sr < stepY; si++) {
				final float py = stepY - sr;
				canvas.drawLine(0, py, mViewWidth, py, si % 5 == 0 ? mainLinePaint : secondaryLinePaint);
				
				if(si != 0) {
					canvas.drawLine(0, stepY + sr, mViewWidth, stepY + sr, si % 5 == 0 ? mainLinePaint : secondaryLinePaint);
				}
				sr += lineGap;
			}
		} 
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		int[] buffer = null;
		if(msg.obj != null) {
			// The empty message from surfaceCreated carries no array, so that frame shows only the
			// grid.
			buffer = (int[]) msg.obj;
		}
		
		Canvas canvas = holder.lockCanvas();
		
		if(canvas != null) {
			drawBackground(canvas);
			if(buffer != null) {
				// Shares the lock with evaluatDisplayConfigurations so the ring cannot be swapped
				// while it is being filled or drawn.
				synchronized(this) {
				for(int i = 0; i < buffer.length; i++) {
					// With showCount 512, index 510 and 4 samples, slots 510, 511, 0 and 1 are
					// written and index ends at 2.
					if(index >= showCount) {
						index = 0;
					}
					mBuffer[index++] = buffer[i];
				}
				
				drawDataLines(canvas);
				}
			}
			
			holder.unlockCanvasAndPost(canvas);
		}
		return true;
	}

	/**
	 * 画出心电图的点
	 *
	 * @param canvas the canvas
	 */
	private void drawDataLines(Canvas canvas) {		
		final float midPoint = mViewHeight >> 1;
		Path path = new Path();
		
		boolean isKeep = false; // 中间的持续的点标记
		
		for(int lpi = 0; lpi < showCount; lpi++) {
			
			// 当前写入位置之后留出一段空白
			if(lpi > index) {
				if(Math.abs(lpi - index) < 20) {
					isKeep = true;
					continue;
				}
			}
			
			int valueTem = mBuffer[lpi] - 600;
			float py = midPoint - stepVLen * valueTem * 1.0f + hOffSet;
			if(lpi == 0) {
				path.moveTo(0, py);
			} else {
				// A slot holding 0, such as one not yet written after reallocation, or the first
				// slot after the gap, is moved to rather than joined to the previous point.
				if (!isKeep && mBuffer[lpi] != 0) {
					path.lineTo(stepHLen * 1.0f * lpi, py);
				} else {
					path.moveTo(stepHLen * 1.0f * lpi, py);
					isKeep = false;
				}
			}
		}
		
		canvas.drawPath(path, dataLinePaint);
	}
	
	/**
	 * 设置相关的画笔
	 */
	private void initPaint() {
		// 准备画笔
		textPaint = new Paint();
		textPaint.setTextSize(36);
		textPaint.setColor(Color.WHITE);
		
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.BLACK);
		backgroundPaint.setStyle(Paint.Style.FILL);
		
		mainLinePaint = new Paint();
		mainLinePaint.setColor(Color.argb(100, 0, 255, 0));
		secondaryLinePaint = new Paint();
		secondaryLinePaint.setColor(Color.argb(50, 0, 255, 0));
		
		dataLinePaint = new Paint();
		dataLinePaint.setStyle(Paint.Style.STROKE);
		dataLinePaint.setColor(Color.GREEN);
		dataLinePaint.setStrokeWidth(2.0f);
		
		mainLinePaint.setStrokeWidth(mainLineWidth);
		secondaryLinePaint.setStrokeWidth(secondaryLineWidth);
	}
	
	/**  
	 * @param event the event
	 * @return boolean
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A double tap is consumed here even though it changes nothing.
		boolean flag = mDetector.onTouchEvent(event);
		if(flag) {
			return flag;
		}
		
        return super.onTouchEvent(event);
	}

	/**
	 * 设置绘制的数据流
	 *
	 * @param buf the new buffer
	 */
	public void setBuffer(int[] buf) {
		if(handler != null) {
			handler.obtainMessage(0, buf).sendToTarget();
		} else {
			// Without a Handler, samples go straight into the ring on the caller's thread and
			// appear with the next array drawn by handleMessage.
			for(int i = 0; i < buf.length; i++) {
				if(index >= showCount) {
					index = 0;
				}
				mBuffer[index++] = buf[i];
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewHeight = h;
		mViewWidth = w;
		evaluatDisplayConfigurations();
	}
	
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mViewHeight = height;
		mViewWidth = width;
		evaluatDisplayConfigurations();
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		HandlerThread thread = new HandlerThread("SurfaceView");
		thread.start();
		handler = new Handler(thread.getLooper(), this);
		handler.sendEmptyMessage(0);
		evaluatDisplayConfigurations();
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		handler.getLooper().quit();
		handler = null;
	}
	
	/**  
	 * 1.先查看　rate mm 所占的像素点个数-> n = rate / 点间隔/ 点频率 (点频率不变化)
	 * 2.查看wave mm 所占的像素个数 -> n* 格子宽 / 点间隔
	 * @Title: evaluatDisplayConfigurations 
	 * @return void
	 */
	public void evaluatDisplayConfigurations() {
		if(mViewHeight == 0 || mViewWidth == 0) {
			return;
		}
		// Width 800 gives 512, matching the initial ring, so no reallocation happens.
		int n = (int) ((mViewWidth / lineGap) / rate * ecgScanRate);
		synchronized(this) {
		showCount = n;
		if(showCount != mBuffer.length) {
			mBuffer = new int[showCount];
			COUNT = showCount;
		}
		}
		// Spreads COUNT samples across the full width.
		stepHLen = mViewWidth * 1.0f / COUNT;
		stepVLen = wave * lineGap / (100);
	}

	/**
	 * 双击事件监听
	 */
	private final GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}};
}
