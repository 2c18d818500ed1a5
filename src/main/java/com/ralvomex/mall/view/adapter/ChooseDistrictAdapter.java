/*
 * Lists GoodsAddressModel items with item_choose_district, showing each item's district in one
 * TextView. Taps on that text go to the base adapter's setOnClick with the item and its position.
 */
package com.ralvomex.mall.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.utils.ViewHolder;

public class ChooseDistrictAdapter extends BaseAdapter<GoodsAddressModel> {
    private int type;

    public ChooseDistrictAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_district;
    }

    @Override
    public void bindView(View view, final int position, final GoodsAddressModel bean) {
        TextView text = ViewHolder.get(view, R.id.text);
        text.setText(bean.district.get());
        setOnClick(text, bean, position);
    }
}
