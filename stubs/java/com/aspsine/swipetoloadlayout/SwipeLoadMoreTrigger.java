package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for the SwipeToLoadLayout library's SwipeLoadMoreTrigger (com.aspsine.swipetoloadlayout), which no
 * registry serves.
 */
public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
