/*
 * WaterDropListView listener whose refresh and load-more callbacks both have empty bodies, so a
 * subclass can override just one.
 */
package com.dallavan.hcn.pub.view.common;

import com.app.tanklib.waterdroplistview.WaterDropListView;

public class CommonListViewListener implements WaterDropListView.IWaterDropListViewListener {

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}
