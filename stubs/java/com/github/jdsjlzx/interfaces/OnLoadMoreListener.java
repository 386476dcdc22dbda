// Stand-in for the LRecyclerView library's OnLoadMoreListener, written from this app's calls; not the library's code.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
