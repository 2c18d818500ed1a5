/*
 * Binds delivery addresses to data-bound rows held by ItemRemoveViewHolder. Each bind sets the
 * model on the binding, then waits for the next layout to measure the single-line address. If that
 * line's right edge passes the screen width minus 100 pixels, the row switches to the two-line
 * address views. addItems lets an optional IDataLoaded transform each incoming list before the
 * base adapter stores it.
 */
package com.ralvomex.mall.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ralvomex.mall.databinding.ItemGoodsAddressBinding;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.xlibs.core.recycler.BaseHolder;
import com.ralvomex.xlibs.core.recycler.BaseModelAdapter;
import com.ralvomex.xlibs.core.recycler.removeitem.ItemRemoveViewHolder;
import com.ralvomex.xlibs.utils.ViewUtil;

import java.util.List;

public class GoodsAddressAdapter extends BaseModelAdapter<GoodsAddressModel, ItemGoodsAddressBinding> {

    private IDataLoaded dataLoaded;

    public GoodsAddressAdapter(Context mContext, IDataLoaded iDataLoaded) {
        super(mContext);
        this.dataLoaded = iDataLoaded;
    }

    @Override
    public ItemGoodsAddressBinding createBindView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return ItemGoodsAddressBinding.inflate(inflater, parent, false);
    }

    /**
     * Both fields are shared by all rows, not kept per row. Each bind resets them, and a row's
     * layout listener writes addressRight when it runs.
     */
    int addressRight = 0;
    int defaultLeft = 0;

    @Override
    public void bindView(final ItemGoodsAddressBinding model, int position, GoodsAddressModel bean) {
        // A null choice flag is set to false so the binding always sees a definite value.
        if (bean.isChoosed.get() == null)
            bean.isChoosed.set(false);
        model.setBean(bean);
        // Applies the bound values now, so the address text is in place before the layout pass the
        // listener measures.
        model.executePendingBindings();
        // The 100 is in pixels, not dp. Example: on a 1080-pixel screen the limit is 980, so an
        // address ending at x=1000 switches to two lines.
        defaultLeft = ViewUtil.getScreenWidth(mContext) - 100;
        addressRight = 0;
        final View address = model.goodsAddressAddress;
        // A new listener is added on every bind and removes itself after its first check, so
        // recycled rows do not accumulate listeners.
        ViewTreeObserver addressVTO = address.getViewTreeObserver();
        // Switch to the two-line address views when the single line runs past the screen edge
        addressVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onGlobalLayout() {
                address.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                addressRight = (int) (address.getX() + address.getWidth());
                if (defaultLeft < addressRight) {
                    model.goodsAddressAddress1.setVisibility(View.VISIBLE);
                    model.goodsAddressAddress2.setVisibility(View.VISIBLE);
                    model.goodsAddressAddress.setVisibility(View.GONE);
                } else {
                    model.goodsAddressAddress1.setVisibility(View.GONE);
                    model.goodsAddressAddress2.setVisibility(View.GONE);
                    model.goodsAddressAddress.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void addItems(List mList) {
        // With no IDataLoaded, the list is passed on unchanged.
        super.addItems(dataLoaded != null ? dataLoaded.dataLoad(mList) : mList);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemGoodsAddressBinding mModel = createBindView(LayoutInflater.from(mContext), parent, viewType);
        // Rows use ItemRemoveViewHolder carrying the binding instead of the base holder.
        return new ItemRemoveViewHolder(mModel.getRoot()).setViewDataBinding(mModel);
    }

    /**
     * Receives each list given to addItems and returns the list the adapter actually stores.
     */
    public interface IDataLoaded {
        List<GoodsAddressModel> dataLoad(List<GoodsAddressModel> mList);
    }
}
