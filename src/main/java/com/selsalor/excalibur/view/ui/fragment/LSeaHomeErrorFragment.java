/*
 * Shows the authentication-failure page. getAndInitView inflates the layout and finds the two text
 * views. loadData then writes the host activity's errorString into tv_failure and forwards taps on
 * tv_data_click to callbackActivityWhenFragmentItemClick with a null payload. onResume and onPause
 * report the page to Umeng timing.
 */
package com.selsalor.excalibur.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.view.ui.activity.LSeaHealthActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 认证失败页面
 */

public class LSeaHomeErrorFragment extends BasisFragment {
    private TextView tv_failure;
    private TextView tv_data_click;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("用户认证失败");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户认证失败");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_lsea_home_error,null);
        tv_failure= (TextView) view.findViewById(R.id.tv_failure);
        tv_data_click= (TextView) view.findViewById(R.id.tv_data_click);
        return view;
    }

    @Override
    public void resetData() {

    }

    @Override
    public void loadData() {
        // The cast means this fragment needs LSeaHealthActivity as its host; the message is copied
        // once per loadData call, so a later change to errorString shows only after loadData runs
        // again.
        tv_failure.setText(((LSeaHealthActivity)getActivity()).errorString);
        tv_data_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackActivityWhenFragmentItemClick(v,null);
            }
        });
    }
}
