/*
 * Lists RegionModel items with item_set_address, showing each title in the address TextView. Taps
 * on that text go to the base adapter's setOnClick with the item and its position.
 */
package com.ralvomex.mall.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.RegionModel;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.utils.ViewHolder;

public class ChooseProvinceAdapter extends BaseAdapter<RegionModel> {

    public ChooseProvinceAdapter(Context context) {
        super(context);

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_set_address;
    }

    @Override
    public void bindView(View view, final int position, final RegionModel bean) {
        setText(view, R.id.address, bean.title);
        TextView mAddressTV = ViewHolder.get(view, R.id.address);
        setOnClick(mAddressTV, bean, position);

    }

}
