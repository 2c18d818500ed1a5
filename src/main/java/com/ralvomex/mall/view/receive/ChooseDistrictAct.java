/*
 * Grid screen for picking a district or, in its second mode, a town; the mode comes from an intent
 * extra. The list is built locally, not requested, and pull-to-refresh only ends the refresh.
 * Picking a district opens this same screen in town mode. Picking a town closes it.
 */
package com.ralvomex.mall.view.receive;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.view.adapter.ChooseDistrictAdapter;
import com.ralvomex.xlibs.core.MallBaseRecyclerActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.RecyclerSpaceDivider;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class ChooseDistrictAct extends MallBaseRecyclerActivity<GoodsAddressModel> {

    @Override
    public int getLayoutId() {
        return R.layout.act_choose_district;
    }

    /**
     * Intent extra key for the mode; an absent extra means district mode.
     */
    public static final String CHOOSE_TYPE = "choose_type";
    public static final int CHOOSE_DISTRICT = 1;
    public static final int CHOOSE_TOWN = 2;

    private GoodsAddressModel mGoodsAddressModel;
    private int type;

    @Override
    public void handlerIntent() {
        type = getIntent().getIntExtra(CHOOSE_TYPE, CHOOSE_DISTRICT);
        mGoodsAddressModel = (GoodsAddressModel) getIntent().getSerializableExtra("Key1");
    }

    @Override
    protected void initUI() {
        addActionBar(getResources().getString(type == CHOOSE_DISTRICT ? R.string.mall_select_district : R.string.mall_select_town));
        // Three columns, with 10 dp spacing converted to pixels for the divider.
        getRecyclerView().getRefreshableView().setLayoutManager(new GridLayoutManager(mContext, 3));
        getRecyclerView().getRefreshableView().addItemDecoration(
                new RecyclerSpaceDivider(ViewUtil.dip2px(mContext, 10), 3));

        loadData();
    }

    /**
     * Fills the adapter with five entries whose district name is a fixed text followed by an index
     * from 0 to 4.
     */
    private void loadData() {
        List<GoodsAddressModel> districts = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            GoodsAddressModel bean = new GoodsAddressModel();
            bean.district.set("西湖区"+i);
            districts.add(bean);
        }
        getAdapter().addItems(districts);
    }

    @Override
    protected boolean autoRefresh() {
        return false;
    }

    @Override
    protected BaseAdapter<GoodsAddressModel> initAdapter() {
        // The adapter gets the mode so it can show items for district or town.
        return new ChooseDistrictAdapter(mContext, type);
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int state) {
        // A district pick passes the picked model on and opens a new instance in town mode. A town
        // pick only finishes this instance.
        if (type == CHOOSE_DISTRICT) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(AddAddressAct.GOOD_ADDRESS_MODEL, (GoodsAddressModel) obj);
            bundle.putInt(ChooseDistrictAct.CHOOSE_TYPE, ChooseDistrictAct.CHOOSE_TOWN);
            IntentHelper.openClass(mContext, ChooseDistrictAct.class, bundle);

        } else if (type == ChooseDistrictAct.CHOOSE_TOWN) {
            finish();

        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Nothing to reload, so the refresh indicator is stopped right away.
        refreshView.onRefreshComplete();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
