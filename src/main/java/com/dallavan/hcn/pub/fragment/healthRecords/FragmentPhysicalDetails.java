/*
 * Shows a list of physical exam department detail items in a ListView. createDetailsView replaces
 * the items, and setShow flips one item's is_show flag and redraws. The adapter is only built in
 * onActivityCreated, so both public methods need that to have run first.
 */
package com.dallavan.hcn.pub.fragment.healthRecords;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.healthRecords.PhysicalDetailsAdapter;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.my.healthRecords.PhyDeptDetailsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检详情
 */
public class FragmentPhysicalDetails extends BaseFragment {

    View mainView;
    LayoutInflater mInflater;
    private ListView lv;
    /**
     * Shared by reference with the adapter, so changing this list and then calling
     * notifyDataSetChanged updates the view.
     */
    List<PhyDeptDetailsVo> list = new ArrayList<PhyDeptDetailsVo>();
    PhysicalDetailsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_physical_details, container, false);
        return mainView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
    }

    private void findView() {
        lv = (ListView) mainView.findViewById(R.id.lv_phy_details);
        adapter = new PhysicalDetailsAdapter(getActivity(), list);
        lv.setAdapter(adapter);
    }

    /**
     * 设置指定项目显示列表
     */
    public void setShow(int position, boolean is_show) {
        // position must be a valid index in list, so call createDetailsView first.
        list.get(position).is_show = is_show;
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示列表
     */
    public void createDetailsView(List<PhyDeptDetailsVo> deptProjectInfo) {
        // The contents are replaced in place instead of swapping in a new list, because the
        // adapter holds this same list object; only the item references are copied.
        list.clear();
        list.addAll(deptProjectInfo);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }
}
