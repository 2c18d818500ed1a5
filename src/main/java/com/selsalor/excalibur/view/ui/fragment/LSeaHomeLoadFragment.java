/*
 * A loading screen with one image and one caption, whose content is set from outside through
 * setLoading. resetData and loadData do nothing, and onResume and onPause report page timing to
 * Umeng.
 */
package com.selsalor.excalibur.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 加载显示页面
 */

public class LSeaHomeLoadFragment extends BasisFragment {
    private ImageView iv_loading;
    private TextView tv_loading;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页加载页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页加载页面");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_home_load, null);
        iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        return view;
    }

    /**
     * Sets the image (by drawable resource id) and the caption together. It writes to views found
     * in getAndInitView, so a call before the view exists throws a NullPointerException.
     */
    public void setLoading(int iv_resId, String tv_word) {
        iv_loading.setImageResource(iv_resId);
        tv_loading.setText(tv_word);
    }


    @Override
    public void resetData() {

    }

    @Override
    public void loadData() {

    }
}
