/*
 * Binds ShopModel products to data-bound rows. Each row's image is forced square, with a side of
 * half of the screen width minus 5dp. Taps anywhere on a row go to the base adapter's setOnClick.
 */
package com.ralvomex.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.FragmentShopItemsBinding;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.core.recycler.BaseModelAdapter;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.NetImageView;

public class MallAdapter extends BaseModelAdapter<ShopModel, FragmentShopItemsBinding> {
    private int imgWidth;

    public MallAdapter(Context mContext) {
        super(mContext);
        // Computed once per adapter. Example: a 1080-pixel screen at density 3 turns 5dp into 15
        // px, so (1080 − 15) / 2 = 532 px, since integer division drops the half.
        imgWidth = (ViewUtil.getScreenWidth(mContext) - ViewUtil.dip2px(mContext, 5)) / 2;
    }

    @Override
    public FragmentShopItemsBinding createBindView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return FragmentShopItemsBinding.inflate(inflater, parent, false);
    }

    @Override
    public void bindView(FragmentShopItemsBinding model, int position, ShopModel bean) {
        NetImageView img = ViewHolder.get(model.getRoot(), R.id.mall_item_img);
        // The size is reapplied on every bind, so recycled rows keep the square. resize gives the
        // image view the same size.
        img.getLayoutParams().width = imgWidth;
        img.getLayoutParams().height = imgWidth;
        img.resize(imgWidth, imgWidth);
        model.setShop(bean);
        model.setUrl(bean.getGoodsImage());
        model.executePendingBindings();
        setOnClick(model.getRoot(), bean, position);

    }

}
