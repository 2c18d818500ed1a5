/*
 * Receives the wrapped item index after LoopView finishes snapping to it.
 */
package com.dallavan.hcn.pub.view.wheelview;

/**
 * 滚轮停在某一项时回调
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
