/*
 * Shows the user's receiving addresses in a pull-to-refresh list backed by a generic recycler base
 * activity, fetching them with HttpReceiveAddress on pull-down, on pull-up, and when the add/edit
 * screen comes back canceled. When opened with the "Key1" extra set to true, tapping a row returns
 * that address as the activity result; otherwise the tap opens AddAddressAct to edit it. Deleting
 * a row sends a delete request and removes the row only after the server answers with code 0.
 * Lists passed to dataLoad, the adapter's IDataLoaded callback, are reordered so the default
 * address comes first, and the address whose id matches the "Key2" extra is marked as chosen.
 */
package com.ralvomex.mall.view.receive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.net.HttpReceiveAddress;
import com.ralvomex.mall.view.adapter.GoodsAddressAdapter;
import com.ralvomex.xlibs.core.MallBaseRecyclerActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.removeitem.OnItemClickListener;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerRemoveItemView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ManagerReceiveAddressAct extends MallBaseRecyclerActivity<GoodsAddressModel> implements View.OnClickListener, GoodsAddressAdapter.IDataLoaded {

    private List<GoodsAddressModel> mGoodsAddress = new ArrayList<>();

    /**
     * True when the screen was opened to pick an address; it is read from the "Key1" extra and is
     * false when that extra is absent.
     */
    private boolean isChooseAddress;
    /**
     * Id of the address picked earlier, read from the "Key2" extra and 0 when absent; dataLoad
     * marks the model with this id as chosen.
     */
    private long mLastSelId;

    @Override
    public int getLayoutId() {
        return R.layout.layout_goods_address_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isChooseAddress = getIntent().getBooleanExtra("Key1", false);
        mLastSelId = getIntent().getLongExtra("Key2", 0);
        PullToRefreshRecyclerRemoveItemView removeView = (PullToRefreshRecyclerRemoveItemView) findViewById(R.id.recyclerview);
        removeView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current list, so the model taken is the one
                // on the tapped row.
                GoodsAddressModel goodsAddressModel = getAdapter().getList().get(position);
                if (isChooseAddress) {
                    // In pick mode the chosen model goes back under the same "Key1" name that the
                    // caller used for the pick-mode flag.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("Key1", goodsAddressModel));
                    finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AddAddressAct.GOOD_ADDRESS_MODEL, goodsAddressModel);
                    // choose_type 1, together with the model, opens AddAddressAct on an existing
                    // address; request code 0 links its return to onActivityResult.
                    bundle.putInt("choose_type", 1);
                    IntentHelper.openClassResult(mContext, AddAddressAct.class, 0, bundle);
                }
            }

            @Override
            public void onDeleteClick(int position) {
                GoodsAddressModel model = getAdapter().getList().get(position);
                // An address whose isDefault is 1 is kept, and a toast explains why.
                if (model.isDefault.get() == 1) {
                    showToast("不能删除默认地址");
                } else {
                    delete(position, model.id);
                }
            }
        });
    }

    /**
     * The position is captured when the delete is triggered and is used again when the response
     * arrives, so the list must keep the same order until then.
     */
    private void delete(final int position, long id) {
        showProgressDialog("");
        new HttpReceiveAddress(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                dismissProgressDialog();
                if (code == 0) {
                    getAdapter().getList().remove(position);
                    getAdapter().notifyDataSetChanged();
                    showToast("删除成功");
                    // Removing the last row leaves the list empty, so the empty placeholder is
                    // attached to the recycler view.
                    if(getAdapter().getList().size() == 0){
                        getRecyclerView().setEmptyView(showEmptyView("暂无收货地址"));
                    }
                } else {
                    // A failure that comes back with no server message falls back to a generic
                    // "delete failed" text.
                    if (TextUtils.isEmpty(msg))
                        msg = "删除失败";
                    showToast(msg);
                }
            }
        }).HttpDeleteAddress(id);
    }

    @Override
    protected void initUI() {
        // The right-hand title-bar text becomes the "new address" button, and its clicks go to
        // onClick below.
        addActionBar(getResources().getString(R.string.goods_address_manager))
                .getRight(getResources().getString(R.string.goods_address_new))
                .setOnClickListener(this);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter<GoodsAddressModel> initAdapter() {
        return new GoodsAddressAdapter(mContext, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_txt:
                // If no loaded address is default, the new one is requested as default; for
                // example, with an empty list hasDefault stays false and addressDefault is true.
                boolean hasDefault = false;
                for (GoodsAddressModel addressModel : getAdapter().getList()) {
                    if (addressModel.isDefault.get() == 1) {
                        hasDefault = true;
                        break;
                    }
                }
                Bundle bundle = new Bundle();
                //将addressDefault设置为true表示默认收货地址
                bundle.putBoolean("addressDefault", !hasDefault);
                IntentHelper.openClassResult(mContext, AddAddressAct.class, 0, bundle);
                break;
        }
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int state) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down and pull-up send the same request with no paging argument, so both reload the
        // whole address list.
        request(HttpReceiveAddress.class, "暂无收货地址", false).HttpReceiveAddress();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        request(HttpReceiveAddress.class, "暂无收货地址", false).HttpReceiveAddress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 coming back with RESULT_CANCELED triggers a reload; any other result
        // leaves the list as it is.
        if (requestCode == 0 && resultCode == Activity.RESULT_CANCELED) {
            request(HttpReceiveAddress.class, "暂无收货地址", false).HttpReceiveAddress();
        }
    }

    @Override
    public List<GoodsAddressModel> dataLoad(List<GoodsAddressModel> list) {
        // Lists with zero or one address are returned unchanged, so for them no model is marked as
        // chosen.
        if (list.size() > 1) {
            List<GoodsAddressModel> tempList = new ArrayList<>(list.size());
            // Slot 0 holds a placeholder copy of the first element, reserved for the default
            // address, and is dropped at the end if no default is found.
            tempList.add(list.get(0));
            boolean plus = true;
            for (int i = 0; i < list.size(); i++) {
                GoodsAddressModel model = list.get(i);
                if (model.isDefault.get() != null && model.isDefault.get() != 0) {
                    tempList.set(0, model);
                    plus = false;
                } else {
                    // Until a default is seen, item i goes to index i+1 behind the placeholder;
                    // after that it goes to index i. Trace for [A, B(default), C]: [A] → [A,A] →
                    // [B,A] → [B,A,C].
                    if (plus) {
                        tempList.add(i + 1, model);
                    } else {
                        tempList.add(i, model);
                    }
                }
                if (mLastSelId == model.id) {
                    model.isChoosed.set(true);
                }
            }
            // With no default, e.g. [A,B] building [A,A,B], removing the placeholder restores
            // [A,B].
            if (plus) {
                tempList.remove(0);
            }
            list = tempList;
        }
        return list;
    }
}
