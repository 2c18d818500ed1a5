package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for the SwipeToLoadLayout library's OnRefreshListener (com.aspsine.swipetoloadlayout), which no
 * registry serves.
 */
public interface OnRefreshListener {
    void onRefresh();
}
