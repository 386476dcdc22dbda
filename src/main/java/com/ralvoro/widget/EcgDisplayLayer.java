/*
 * Draws a green grid and a waveform of integer samples on a SurfaceView, with rendering done on a
 * HandlerThread. setBuffer posts each sample array to that thread's Handler, whose handleMessage
 * locks the canvas, paints the grid, clamps the scroll position and plots up to showCount samples
 * from index. Horizontal drags post messages carrying a pixel offset that scroll the last array,
 * and a double tap toggles drawPaused, which makes setBuffer drop new arrays. Size callbacks feed
 * evaluatDisplayConfigurations, which sets showCount and the pixel steps used when plotting.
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
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**  
 * 心电图表面视图
 * 支持手势移动，双击暂停/恢复绘制
 * @ClassName: EcgDisplayLayer 
 */
public class EcgDisplayLayer extends SurfaceView implements SurfaceHolder.Callback, Handler.Callback, 
		ScaleGestureDetector.OnScaleGestureListener {
	
	private SurfaceHolder holder;
	/**
	 * Null until surfaceCreated and again after surfaceDestroyed; setBuffer falls back to storing
	 * the array directly while it is null.
	 */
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
	
	private ScaleGestureDetector mScaleGestureDetector;
    private float lastSpanX;
    private float lastSpanY;
    
    private int hOffSet = 0;
    
    /**
     * Last array received, kept so drag messages, which carry no array, can redraw it at a new
     * offset.
     */
    private int[] mBuffer;
    
    /**
     * 双击及普通手势检测器
     */
    private GestureDetectorCompat mDetector;
    
    /**
     * Static, so it is shared by all instances and overwritten by whichever one recalculates last.
     */
    public static int COUNT = 1024; // 数据流长度
	public float stepVLen; // 水平方向每个点相对中心横线的值的大小
	public float stepHLen; // 水平方向每两个点之间的间距的大小， 包括点的大小
	
	private float rate = 25; // 每秒钟的时间包含的面积
	private float wave = 10; // 一个点有相对早中线的波动幅度
	
	public int showCount = 512; 
	
	/**
	 * Position in mBuffer of the leftmost plotted sample.
	 */
	public int index = 0;
	
	public EcgDisplayLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initPaint();
		
		holder = this.getHolder();
		holder.addCallback(this);
		
		mScaleGestureDetector = new ScaleGestureDetector(this.getContext(), this);
		mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener());
		mDetector.setOnDoubleTapListener(doubleTapListener);
	}
	
	private void drawBackground(Canvas canvas) {
		if(canvas != null) { // 背景
			canvas.drawRect(0, 0, mViewWidth, mViewHeight, backgroundPaint);
			// Vertical lines spread out from the centre in steps of lineGap, every fifth in the
			// brighter paint: width 100 gives lines at 50, then 42 and 58, down to 10 and 90
			// (bright) and 2 and 98.
			float stepX = mViewWidth >> 1;
			float sr = 0;
			
			for(int si = 0; sr < stepX; si++) {
				final float px = stepX - sr;
				canvas.drawLine(px, mViewHeight, px, 0, si % 5 == 0 ? mainLinePaint : secondaryLinePaint);
				
				// The centre line is drawn once; mirroring it at step zero would draw it twice.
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
		// obj is null for the empty message sent from surfaceCreated and for drag messages, so
		// those redraw the previously stored array.
		if(msg.obj != null) {
			buffer = (int[]) msg.obj;
			mBuffer = buffer;
		}
		
		Canvas canvas = holder.lockCanvas();
		
		if(canvas != null) {
			drawBackground(canvas);
		
			if(mBuffer != null) {
				// arg1 为水平拖动的偏移量
				index -= msg.arg1;
				// With 1000 samples and showCount 600, index is kept within 0 to 400; if the array
				// is shorter than showCount the upper bound becomes 0.
				if(index < 0) {
					index = 0;
				} else if(index > mBuffer.length - showCount) {
					index = Math.max(0, mBuffer.length - showCount);
				}
				drawDataLines(canvas);
			}
			
			holder.unlockCanvasAndPost(canvas);
		}
		return true;
	}
	
	private void drawDataLines(Canvas canvas) {		
		final float midPoint = mViewHeight >> 1;
		Path path = new Path();
		
		// Point k is placed at x = k * stepHLen, so showCount points span the width when showCount
		// equals COUNT.
		for(int lpi = index, tempIndex = 0; lpi < mBuffer.length && tempIndex < showCount; lpi++) {
			// A sample of 600 sits on the centre line; with stepVLen 0.8, a value of 700 is drawn
			// 80 px above it.
			int valueTem = mBuffer[lpi] - 600;
			float py = midPoint - stepVLen * valueTem * 1.0f + hOffSet;
			if(tempIndex == 0) {
				path.moveTo(0, py);
			} else {
				path.lineTo(stepHLen * 1.0f * tempIndex, py);
			}
			tempIndex++;
		}
		canvas.drawPath(path, dataLinePaint);
	}
	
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
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the double-tap detector consumes the event, scaling and dragging are skipped for
		// it.
		boolean flag = mDetector.onTouchEvent(event);
		if(flag) {
			return flag;
		}
		
        boolean result = mScaleGestureDetector.onTouchEvent(event);
        if(!mScaleGestureDetector.isInProgress()){
            switch (MotionEventCompat.getActionMasked(event)) {
	            case MotionEvent.ACTION_DOWN: {
	                final int pointerIndex = MotionEventCompat.getActionIndex(event);
	                final float currentX = MotionEventCompat.getX(event, pointerIndex);
	                final float currentY = MotionEventCompat.getY(event, pointerIndex);
	                
	                mLastTouchX = currentX;
	                mLastTouchY = currentY;
	                
	                isDown = true;
	                break;
	            }
	            
	            case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = MotionEventCompat.getActionIndex(event);
                    final float currentX = MotionEventCompat.getX(event, pointerIndex);
                    final float currentY = MotionEventCompat.getY(event, pointerIndex);
                    
                    // Positive when the finger moves left, which scrolls towards later samples.
                    final float dx = mLastTouchX - currentX;
                    
                    mLastTouchX = currentX;
                    mLastTouchY = currentY;
                    
                    // 拖动距离不小于一个网格时才移动
                    boolean flatFlag = Math.abs((int) dx) >= 8;
                    if(flatFlag) {
                    	handler.obtainMessage(0, -((int) dx), 0).sendToTarget();
                    }
	            	break;
	            }
            }
        }
        
        // Reports the event handled if either the scale detector or the base view took it.
        if(!result && !super.onTouchEvent(event)) {
        	return flag;
        }
        return true;
	}
	
	private float mLastTouchX;
	private float mLastTouchY;
	boolean isDown;

	public void setBuffer(int[] buf) {
		// While paused, incoming arrays are discarded, but drags still scroll the last one.
		if(drawPaused) {
			return;
		}
		if(handler != null) {
			handler.obtainMessage(0, buf).sendToTarget();
		} else {
			mBuffer = buf;
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewHeight = h;
		mViewWidth = w;
		evaluatDisplayConfigurations();
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mViewHeight = height;
		mViewWidth = width;
		evaluatDisplayConfigurations();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		HandlerThread thread = new HandlerThread("SurfaceView");
		thread.start();
		handler = new Handler(thread.getLooper(), this);
		// The empty message draws the first frame, including any array stored before the surface
		// existed.
		handler.sendEmptyMessage(0);
		evaluatDisplayConfigurations();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the field after quitting makes setBuffer store arrays directly again.
		handler.getLooper().quit();
		handler = null;
	}
	
	// 1.先查看　rate mm 所占的像素点个数-> n = rate / 点间隔/ 点频率 (点频率不变化)
	// 2.查看wave mm 所占的像素个数 -> n* 格子宽 / 点间隔
	public void evaluatDisplayConfigurations() {
		if(mViewHeight == 0 || mViewWidth == 0) {
			return;
		}
		// With width 800: 800 / 8 = 100 cells, / 25 = 4 seconds, * 128 = 512 samples, so stepHLen
		// is 1.5625 px and stepVLen 10 * 8 / 100 = 0.8 px per unit.
		int n = (int) ((mViewWidth / lineGap) / rate * ecgScanRate);
		showCount = n;
		COUNT = n;
		stepHLen = mViewWidth * 1.0f / COUNT;
		stepVLen = wave * lineGap / (100);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float spanX = mScaleGestureDetector.getCurrentSpanX();
		float spanY = mScaleGestureDetector.getCurrentSpanY();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		lastSpanX = mScaleGestureDetector.getCurrentSpanX();
        lastSpanY = mScaleGestureDetector.getCurrentSpanY();
		return true;
	}
	
	/**
	 * 双击切换暂停绘制
	 */
	private final GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Returning true makes onTouchEvent return before drag handling.
			drawPaused = !drawPaused;
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}};
	
	protected boolean drawPaused;
}
