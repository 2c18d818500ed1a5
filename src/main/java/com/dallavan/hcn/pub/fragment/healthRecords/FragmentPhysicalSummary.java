/*
 * Shows a physical exam summary: one department row added to ll_summary, plus the doctor's advice
 * text. The views and the inflater are only set in onActivityCreated, so createSummaryView must be
 * called after that.
 */
package com.dallavan.hcn.pub.fragment.healthRecords;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.fragment.BaseFragment;

/**
 * 体检总结
 */
public class FragmentPhysicalSummary extends BaseFragment {

    View mainView;
    LayoutInflater mInflater;
    private LinearLayout ll_summary;
    private TextView tv_advice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_physical_summary, container, false);
        return mainView;
    }

    /**
     * 初始化科室和医嘱
     */
    public void createSummaryView(String deptName, String advice) {
        // Each call appends another department row and never removes earlier rows, while the
        // advice text is simply replaced.
        createDeptView(deptName);
        tv_advice.setText(advice);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This inflater is the one createDeptView uses to build department rows.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
    }

    private void findView() {
        ll_summary = (LinearLayout) mainView.findViewById(R.id.ll_phy_summary);
        tv_advice = (TextView) mainView.findViewById(R.id.phy_doctor_advice);
    }

    /**
     * 初始化科室
     */
    private void createDeptView(String deptName) {
        // The row is inflated with no parent, so its layout params are set by hand to full width
        // and wrapped height before it is added.
        View convertView = mInflater.inflate(R.layout.item_dept_phy_summary, null);
        convertView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView summary = (TextView) convertView.findViewById(R.id.tv_phy_dept);
        summary.setText(deptName);
        ll_summary.addView(convertView);
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }
}
