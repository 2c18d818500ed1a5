/*
 * A static in-progress page that only inflates its layout and reports page start and end to Umeng
 * from onResume and onPause. It looks up no views, handles no clicks, and has empty resetData and
 * loadData.
 */
package com.selsalor.excalibur.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 认证中页面
 */

public class LSeaHomeProcesFragment extends BasisFragment {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页认证中页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页认证中页面");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is returned as is, and nothing in it is read or wired by this class.
        View view=inflater.inflate(R.layout.fragment_lsea_home_proces,null);
        return view;
    }

    @Override
    public void resetData() {

    }

    @Override
    public void loadData() {

    }
}
