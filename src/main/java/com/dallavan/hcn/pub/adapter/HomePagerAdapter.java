/*
 * Pages through a fixed list of ready-made views, one per page. instantiateItem returns the view
 * itself as the page key, so isViewFromObject matches pages by identity.
 */
package com.dallavan.hcn.pub.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页模块格子的分页
 */
public class HomePagerAdapter extends PagerAdapter {
    private final List<View> viewList;

    public HomePagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // A view that already has a parent is not added again, because adding a child that already
        // has a parent throws IllegalStateException.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in viewList after removal, so it can be added back when its page returns.
        container.removeView((View) object);
    }
}
