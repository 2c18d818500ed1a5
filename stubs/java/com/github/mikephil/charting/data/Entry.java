// Stand-in for MPAndroidChart, version 1 API (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.data;

/** One value of a line, at an index of the chart's x labels. */
public class Entry {
    private float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
