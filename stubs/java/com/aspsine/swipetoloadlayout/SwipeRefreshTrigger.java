package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for the SwipeToLoadLayout library's SwipeRefreshTrigger (com.aspsine.swipetoloadlayout), which no
 * registry serves.
 */
public interface SwipeRefreshTrigger {
    void onRefresh();
}
