// Stand-in for the LRecyclerView library's LRecyclerView, written from this app's calls; not the library's code.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/** A RecyclerView that asks for a refresh when pulled down at the top and for more items when scrolled to the end; refreshComplete ends either. */
public class LRecyclerView extends RecyclerView {
    private final float pullDistance;
    private boolean pullRefreshEnabled = true, loadMoreEnabled = true, refreshing, loadingMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY = Float.NaN;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public void setPullRefreshEnabled(boolean enabled) { pullRefreshEnabled = enabled; }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) setLoadingMore(false);
    }

    public void setOnRefreshListener(OnRefreshListener l) { refreshListener = l; }

    public void setOnLoadMoreListener(OnLoadMoreListener l) { loadMoreListener = l; }

    /** Ends a refresh or a load of more items; pageSize is the number of items the page brought. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        setLoadingMore(false);
    }

    private void setLoadingMore(boolean loading) {
        loadingMore = loading;
        if (getAdapter() instanceof LRecyclerViewAdapter) ((LRecyclerViewAdapter) getAdapter()).setFooterVisible(loading);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = canScrollVertically(-1) ? Float.NaN : e.getRawY();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_UP && e.getRawY() - downY > pullDistance && !canScrollVertically(-1)
                    && pullRefreshEnabled && !refreshing && !loadingMore && refreshListener != null) {
                refreshing = true;
                refreshListener.onRefresh();
            }
            downY = Float.NaN;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadMoreEnabled && !refreshing && !loadingMore && loadMoreListener != null
                && getAdapter() != null && getAdapter().getItemCount() > 0 && !canScrollVertically(1)) {
            setLoadingMore(true);
            loadMoreListener.onLoadMore();
        }
    }
}
