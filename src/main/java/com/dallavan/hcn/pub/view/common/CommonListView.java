/*
 * Subclass of WaterDropListView that only passes the context to its parent; setPullMode accepts a
 * mode and does nothing with it.
 */
package com.dallavan.hcn.pub.view.common;

import android.content.Context;

import com.app.tanklib.waterdroplistview.WaterDropListView;

public class CommonListView extends WaterDropListView {

    public CommonListView(Context context) {
        super(context);
    }

    /**
     * 下拉/上拉模式设置(当前不做处理)
     *
     * @param mode
     */
    public void setPullMode(int mode) {
    }
}
