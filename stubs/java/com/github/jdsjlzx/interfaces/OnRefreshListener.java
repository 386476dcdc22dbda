// Stand-in for the LRecyclerView library's OnRefreshListener, written from this app's calls; not the library's code.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
