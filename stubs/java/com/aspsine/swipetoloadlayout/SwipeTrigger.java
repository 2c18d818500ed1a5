package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for the SwipeToLoadLayout library's SwipeTrigger (com.aspsine.swipetoloadlayout), which
 * no registry serves: the header and footer views are told of each stage of a swipe.
 */
public interface SwipeTrigger {
    void onPrepare();

    void onSwipe(int offset, boolean isTouching);

    void onRelease();

    void complete();

    void onReset();
}
