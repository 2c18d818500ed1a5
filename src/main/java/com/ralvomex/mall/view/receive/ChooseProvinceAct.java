/*
 * Three-level region picker in which each level is a new instance of this screen: province, then
 * city, then district. A GoodsAddressModel travels down the chain under Key1, gaining an id and a
 * name at each level. Each level loads its list from the server on refresh, using the parent id
 * picked above it. The district pick broadcasts the filled model to AddAddressAct and returns to
 * that screen.
 */
package com.ralvomex.mall.view.receive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.RegionModel;
import com.ralvomex.mall.net.HttpReceiveAddress;
import com.ralvomex.mall.view.adapter.ChooseProvinceAdapter;
import com.ralvomex.xlibs.core.MallBaseRecyclerActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;

public class ChooseProvinceAct extends MallBaseRecyclerActivity<RegionModel> {

    @Override
    public int getLayoutId() {
        return R.layout.act_choose_province;
    }

    /**
     * Intent extra key for the level; an absent extra means the province level.
     */
    public static final String CHOOSE_TYPE = "choose_type";
    public static final int CHOOSE_PROVINCE = 1;
    public static final int CHOOSE_CITY = 2;
    public static final int CHOOSE_DISTRICT = 3;

    private ChooseProvinceAdapter adapter;
    private GoodsAddressModel mGoodsAddressModel;
    private int type;

    @Override
    protected void initUI() {
        String temp = "";
        // The title follows the level; an unknown level gets an empty title.
        if (type == CHOOSE_PROVINCE) {
            temp = "选择省份";
        } else if (type == CHOOSE_CITY) {
            temp = "选择城市";
        } else if (type == CHOOSE_DISTRICT) {
            temp = "选择区";
        }
        addActionBar(temp);

    }

    @Override
    public void handlerIntent() {
        // The province level starts a new model. Deeper levels continue the model handed down from
        // the level above.
        type = getIntent().getIntExtra(CHOOSE_TYPE, CHOOSE_PROVINCE);
        if (type == CHOOSE_PROVINCE) {
            mGoodsAddressModel = new GoodsAddressModel();
        } else {
            mGoodsAddressModel = (GoodsAddressModel) getIntent().getSerializableExtra("Key1");
        }
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter<RegionModel> initAdapter() {
        return new ChooseProvinceAdapter(mContext);
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int state) {
        // Records the picked region's id and title for this level. Province and city then open the
        // next level with the updated model.
        if (type == ChooseProvinceAct.CHOOSE_PROVINCE) {
            //选择城市
            RegionModel bean = (RegionModel) obj;
            mGoodsAddressModel.provinceId = bean.id;
            mGoodsAddressModel.province.set(bean.title);

            Bundle bundle = new Bundle();
            bundle.putInt(ChooseProvinceAct.CHOOSE_TYPE, ChooseProvinceAct.CHOOSE_CITY);
            bundle.putSerializable("Key1", mGoodsAddressModel);
            IntentHelper.openClass(mContext, ChooseProvinceAct.class, bundle);

        } else if (type == ChooseProvinceAct.CHOOSE_CITY) {
            //选择区县
            RegionModel bean = (RegionModel) obj;
            mGoodsAddressModel.cityId = bean.id;
            mGoodsAddressModel.city.set(bean.title);

            Bundle bundle = new Bundle();
            bundle.putSerializable("Key1", mGoodsAddressModel);
            bundle.putInt(ChooseProvinceAct.CHOOSE_TYPE, ChooseProvinceAct.CHOOSE_DISTRICT);
            IntentHelper.openClass(mContext, ChooseProvinceAct.class, bundle);

        } else if (type == ChooseProvinceAct.CHOOSE_DISTRICT) {
            //区县
            RegionModel bean = (RegionModel) obj;
            mGoodsAddressModel.district_id = bean.id;
            mGoodsAddressModel.district.set(bean.title);
            // Sends the finished model under the action AddAddressAct listens for. The receiver
            // copies its ids and names and rebuilds the area text.
            Intent intent = new Intent(AddAddressAct.ADDRESS_BROADCAST);
            intent.putExtra("Key1", mGoodsAddressModel);
            sendBroadcast(intent);
            // Returns to the address form, leaving the province, city and district levels behind.
            popToActivity(mContext, AddAddressAct.class);
        }


    }

    /**
     * Requests the list for this level: provinces need no id, cities use provinceId, and districts
     * use cityId. The text passed with each request is the empty-list message.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (type == CHOOSE_PROVINCE) {
            request(HttpReceiveAddress.class, "暂无数据", false).HttpProvince();
        } else if (type == CHOOSE_CITY) {
            request(HttpReceiveAddress.class, "暂无数据", false).HttpCity(mGoodsAddressModel.provinceId);
        } else if (type == CHOOSE_DISTRICT) {
            request(HttpReceiveAddress.class, "暂无数据", false).HttpDistrict(mGoodsAddressModel.cityId);
        }
    }

    /**
     * Sends the same request as pull-down, so pulling up reloads the whole list for this level.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (type == CHOOSE_PROVINCE) {
            request(HttpReceiveAddress.class, "暂无数据", false).HttpProvince();
        } else if (type == CHOOSE_CITY) {
            request(HttpReceiveAddress.class, "暂无数据", false).HttpCity(mGoodsAddressModel.provinceId);
        } else if (type == CHOOSE_DISTRICT) {
            request(HttpReceiveAddress.class, "暂无数据", false).HttpDistrict(mGoodsAddressModel.cityId);
        }

    }

}
