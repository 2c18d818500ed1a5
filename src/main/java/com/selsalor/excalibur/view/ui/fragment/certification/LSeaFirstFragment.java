/*
 * The entry screen of the certification flow. It inflates its layout, and in loadData finds the
 * continue text so that a tap logs a Umeng event and then calls
 * callbackActivityWhenFragmentItemClick with a null payload. onResume and onPause report page
 * timing to Umeng.
 */
package com.selsalor.excalibur.view.ui.fragment.certification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 第一个页面
 */

public class LSeaFirstFragment extends BasisFragment {
    private View view;
    private TextView tv_click;
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_First_certification");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_First_certification");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_lsea_first,null);
        return view;
    }

    @Override
    public void resetData() {

    }

    @Override
    public void loadData() {
        // The text view is looked up here instead of in getAndInitView. tv_click therefore stays
        // null until loadData runs, and loadData depends on the view field that getAndInitView
        // sets.
        tv_click = (TextView) view.findViewById(R.id.tv_click);
        tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"muser_realinfo_click");
                callbackActivityWhenFragmentItemClick(v, null);
            }
        });
    }
}
