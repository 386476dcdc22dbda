// Stand-in for the LRecyclerView library's LRecyclerViewAdapter, written from this app's calls; not the library's code.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/** Shows the wrapped adapter's items, plus a footer row while more are loading; passes on the wrapped adapter's change notices. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private final RecyclerView.Adapter inner;
    private boolean footerVisible;

    public LRecyclerViewAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { notifyDataSetChanged(); }
            @Override public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start, count); }
            @Override public void onItemRangeChanged(int start, int count, Object payload) { notifyItemRangeChanged(start, count, payload); }
            @Override public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start, count); }
            @Override public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start, count); }
            @Override public void onItemRangeMoved(int from, int to, int count) {
                if (count == 1) notifyItemMoved(from, to);
                else notifyDataSetChanged();
            }
        });
    }

    void setFooterVisible(boolean visible) {
        if (visible == footerVisible) return;
        footerVisible = visible;
        if (visible) notifyItemInserted(inner.getItemCount());
        else notifyItemRemoved(inner.getItemCount());
    }

    private boolean isFooter(int position) {
        return footerVisible && position == inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        // Positions map one to one onto the wrapped adapter's here. The library's adapter puts its
        // refresh header at position 0 and any added headers ahead of the items, so its positions
        // are shifted.
        return inner.getItemCount() + (footerVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) return inner.onCreateViewHolder(parent, viewType);
        TextView footer = new TextView(parent.getContext());
        footer.setText("Loading...");
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(footer) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isFooter(position)) inner.onBindViewHolder(holder, position);
    }
}
