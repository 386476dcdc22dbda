// Stand-in for the kankan wheel widget's WheelView, written from this app's calls; not the library's code. A plain wheel: shows the items around the current one; a drag or a tap above/below changes it.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final int touchSlop;
    private WheelViewAdapter viewAdapter;
    private Interpolator interpolator;
    private boolean cyclic, scrolling;
    private int currentItem;
    private float downY, offset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        paint.setTextSize(20 * sp);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = 40 * sp;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; invalidate(); }

    /**
     * The interpolator is stored but never read, because this stub does not animate; the library's
     * wheel hands it to its scroller for animated scrolling.
     */
    public void setInterpolator(Interpolator interpolator) { this.interpolator = interpolator; }

    public void addScrollingListener(OnWheelScrollListener l) { scrollingListeners.add(l); }

    public int getCurrentItem() { return currentItem; }

    public void setCurrentItem(int index) { setCurrentItem(index, false); }

    /** Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise; animated changes are reported as a scroll. */
    public void setCurrentItem(int index, boolean animated) {
        int count = count();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (!cyclic) return;
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) return;
        // An animated change here jumps at once and reports start and finish back to back, while
        // the library's wheel scrolls there smoothly and reports finish only when the motion ends.
        if (animated) notifyStarted();
        currentItem = index;
        invalidate();
        if (animated) notifyFinished();
    }

    private int count() { return viewAdapter == null ? 0 : viewAdapter.getItemsCount(); }

    private void notifyStarted() {
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingStarted(this);
    }

    private void notifyFinished() {
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingFinished(this);
    }

    /** Moves by steps items (clamped at the ends of a non-cyclic wheel), without notifying. */
    private void step(int steps) {
        int count = count();
        if (count == 0 || steps == 0) return;
        int index = currentItem + steps;
        currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int h = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        int w = (int) (itemHeight * 3) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled() || count() == 0) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                offset = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - downY;
                if (!scrolling && Math.abs(dy) > touchSlop) {
                    scrolling = true;
                    notifyStarted();
                }
                if (scrolling) {
                    int steps = (int) (-dy / itemHeight);
                    step(steps);
                    downY -= steps * itemHeight;
                    offset = e.getY() - downY;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                if (scrolling) {
                    scrolling = false;
                    invalidate();
                    notifyFinished();
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                    float center = getHeight() / 2f;
                    int steps = Math.round((e.getY() - center) / itemHeight);
                    if (steps != 0) {
                        notifyStarted();
                        step(steps);
                        notifyFinished();
                    }
                }
                return true;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f + offset;
        paint.setColor(0x22000000);
        canvas.drawRect(0, getHeight() / 2f - itemHeight / 2, getWidth(), getHeight() / 2f + itemHeight / 2, paint);
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) index = ((index % count) + count) % count;
            else if (index < 0 || index >= count) continue;
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) continue;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float y = cy + i * itemHeight - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(text.toString(), cx, y, paint);
        }
    }
}
