package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for the SwipeToLoadLayout library's OnLoadMoreListener (com.aspsine.swipetoloadlayout), which no
 * registry serves.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
