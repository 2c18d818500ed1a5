/*
 * Shows one tab of the user's order list, filtered by the order type in argument Key1, as a
 * pull-to-refresh list that loads more pages automatically. Each row binds an OrderModel and shows
 * its first goods item. Tapping either of the row's two buttons hands the order and the button
 * label to a MallOrderWork, and tapping elsewhere opens the order detail screen. When the work
 * reports a cancel, delete or confirm-receipt result, changeData patches the matching row in place
 * and asks the hosting MallOrderAct to reload the other tabs. The fragment must be hosted by
 * MallOrderAct, since getActivity() is cast to it.
 */
package com.ralvomex.mall.view.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.FragmentOrderItemsBinding;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseRecyclerFragment;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.BaseModelAdapter;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;

public class FragmentOrder extends MallBaseRecyclerFragment<OrderModel> implements IWorkResult {
    /**
     * Order type filter from argument Key1, one of the values MallOrderAct assigns (-1, 10, 20,
     * 30, 40); it is sent with every list request and compared in refreshOtherFragment.
     */
    private int mOrderType;
    private IWork mIWork;
    /**
     * Empty-list message, passed with each list request and shown again when the last row is
     * deleted.
     */
    private String noData = "您还没有相关的订单\n去看看有什么想买的吧~";

    @Override
    protected void initUI() {
        GONE($(R.id.title_bar_layout));
        setAutoLoadMore();
        mIWork = new MallOrderWork(this);
        // getArguments() must be non-null here; MallOrderAct sets a bundle with Key1 on every
        // fragment before adding it.
        mOrderType = getArguments().getInt("Key1");
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseModelAdapter<OrderModel, FragmentOrderItemsBinding>(mContext) {

            @Override
            public FragmentOrderItemsBinding createBindView(LayoutInflater mLayoutInflater, ViewGroup parent, int viewType) {
                return FragmentOrderItemsBinding.inflate(mLayoutInflater, parent, false);
            }

            @Override
            public void bindView(FragmentOrderItemsBinding model, int position, OrderModel bean) {
                //绑定OrderModel
                model.setBean(bean);
                model.executePendingBindings();
                //设置各种颜色
                model.orderState.setTextColor(ContextCompat.getColor(mContext, bean.getOrderStateColor()));
                model.orderRightBtn.setTextColor(ContextCompat.getColor(mContext, bean.getRightBtnColor()));
                model.orderRightBtn.setMaterialBackgroundDetector(ContextCompat.getColor(mContext, bean.getRightBtnColor()));
                model.orderRightBtn.setBackgroundResource(bean.getRightBtnBg());
                //列表监听
                setOnClick(model.getRoot(), bean, position);
                setOnClick(model.orderRightBtn, bean, position);
                setOnClick(model.orderLeftBtn, bean, position);
                //商品数据
                ShopModel shop = null;
                // Only the first goods item is shown; when goods is empty, the image, name, price
                // and count views are left untouched.
                if (!Utils.isEmpty(bean.goods)) {
                    shop = bean.goods.get(0);
                }
                if (shop != null) {
                    NetImageView order_img = (NetImageView) ViewHolder.get(model.getRoot(), R.id.order_img);
                    order_img.load(shop.getGoodsImage());
                    setText(model.getRoot(), R.id.order_shop_name, shop.getGoodsName());
                    setText(model.getRoot(), R.id.order_shop_price, shop.getGoodsPrice());
                    setText(model.getRoot(), R.id.order_shop_num, shop.getGoodsNum());
                }
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, final Object obj, int part) {
        int id = view.getId();
        final OrderModel orderModel = (OrderModel) obj;
        // Both buttons take the same path, passing their visible label and the order to
        // ORDER_ACTION_AUTO, with this fragment as the result target.
        if (id == R.id.order_left_btn || id == R.id.order_right_btn) {
            String rightStr = ((TextView) view).getText().toString();
            mIWork.Execute(MallOrderWork.ORDER_ACTION_AUTO, this, orderModel, rightStr);
        } else {
            // Any other click opens the detail screen for this order id under Key1; its result
            // reaches onActivityResult through MallOrderAct, which forwards it to the visible tab.
            MallIntent mallIntent = new MallIntent() {

                @Override
                public String createUri(Context context) {
                    return context.getResources().getString(R.string.action_mall_order_detail);
                }

                @Override
                public Intent createIntent() {
                    return new Intent().putExtra("Key1", orderModel.orderId);
                }
            };
            IntentHelper.openClass(mContext, mallIntent, MallOrderDetail.REQUEST_DETIAL);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads the page held in mPage for this tab's type; noData is the message used when
        // nothing comes back.
        request(HttpMall.class, noData).HttpMallOrderList(mOrderType, mPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Without a next page, the load-more state is closed at once instead of sending a request.
        if (mHasNext) {
            request(HttpMall.class, noData, true).HttpMallOrderList(mOrderType, mPage);
        } else {
            loadMoreDone();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -2 matches none of the tab types (-1, 10, 20, 30, 40), so refreshOtherFragment reloads
        // all five tabs, this one included.
        if (resultCode == Activity.RESULT_OK) {
            ((MallOrderAct) getActivity()).refreshOtherFragment(-2);
        }
    }

    @Override
    public void OnPostResult(int taskType, Object... parameters) {
        // Each handled action carries the order id as a long in parameters[0]; other task types
        // are ignored.
        switch (taskType) {
            case MallOrderWork.ORDER_ACTION_CANCEL:
                long mOrderId = (long) parameters[0];
                changeData(MallOrderWork.ORDER_ACTION_CANCEL, mOrderId);
                break;
            case MallOrderWork.ORDER_ACTION_DELETE:
                mOrderId = (long) parameters[0];
                changeData(MallOrderWork.ORDER_ACTION_DELETE, mOrderId);
                break;
            case MallOrderWork.ORDER_ACTION_CONFIRM_GET:
                mOrderId = (long) parameters[0];
                changeData(MallOrderWork.ORDER_ACTION_CONFIRM_GET, mOrderId);
                break;
        }
    }

    /**
     * 改变数据
     */
    private void changeData(int taskType, long mOrderId) {
        // If no row matches the id, no row is changed and only the other tabs are refreshed.
        OrderModel orderModel = null;
        // Linear scan of the adapter list for the first row whose orderId equals the id; position
        // is only used when a row was found.
        int position = 0;
        for (int i = 0; i < getAdapter().getList().size(); i++) {
            if (((OrderModel) getAdapter().getList().get(i)).orderId == mOrderId) {
                position = i;
                orderModel = (OrderModel) getAdapter().getList().get(i);
                break;
            }
        }
        if (orderModel == null) {
            ((MallOrderAct) getActivity()).refreshOtherFragment(mOrderType);
            return;
        }
        // Example: cancelling in the type-10 tab redraws the row here, then tabs -1, 20, 30 and 40
        // reload, because refreshOtherFragment skips this tab's own type.
        switch (taskType) {
            case MallOrderWork.ORDER_ACTION_CANCEL:
                // Cancel and confirm receipt only rewrite the state and redraw the one row; delete
                // drops the row.
                orderModel.orderState = 0;
                getAdapter().notifyItemChanged(position);
                break;
            case MallOrderWork.ORDER_ACTION_CONFIRM_GET:
                // Sets state 40, the same value the fifth tab filters on, and redraws the row.
                orderModel.orderState = 40;
                getAdapter().notifyItemChanged(position);
                break;
            case MallOrderWork.ORDER_ACTION_DELETE:
                getAdapter().getList().remove(position);
                getAdapter().notifyItemRemoved(position);
                // Removing the last row swaps in the empty view with the noData message.
                if (getAdapter().getList().size() == 0) {
                    getRecyclerView().setEmptyView(showEmptyView(noData));
                }
                break;
        }
        ((MallOrderAct) getActivity()).refreshOtherFragment(mOrderType);
    }

    @Override
    public View showEmptyView(String mErrorToast, int errorIcon) {
        // Ignores the icon passed in and always uses R.drawable.mall_error.
        return super.showEmptyView(mErrorToast, R.drawable.mall_error);
    }
}
