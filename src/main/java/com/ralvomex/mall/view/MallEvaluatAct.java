/*
 * Shows a paged, pull-to-refresh list of reviews for the product whose id arrives in intent extra
 * "Key1". Each row binds an EvaluatModel and loads the buyer avatar as a circle. A refresh runs at
 * start, and more pages load automatically.
 */
package com.ralvomex.mall.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActEvaluatListBinding;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseRecyclerActivity;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.BaseModelAdapter;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;

public class MallEvaluatAct extends MallBaseRecyclerActivity<EvaluatModel> {
    @Override
    protected void initUI() {
        addActionBar("全部评价");
        setAutoLoadMore();
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseModelAdapter<EvaluatModel, ActEvaluatListBinding>(mContext) {
            @Override
            public ActEvaluatListBinding createBindView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return ActEvaluatListBinding.inflate(inflater, parent, false);
            }

            @Override
            public void bindView(ActEvaluatListBinding model, int position, EvaluatModel bean) {
                model.setEva(bean);
                // Falls back to a default user image while loading or when the avatar is missing.
                model.evaAvatar.loadWithCircle(bean.getBuyerAvatar(), R.drawable.list_yonghu);

            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int state) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Requests the review page for mPage and mPageCount; "暂无评论" is the empty-list text.
        request(HttpMall.class, "暂无评论").HttpMallEvaluat(getIntent().getLongExtra("Key1", 0), mPageCount, mPage);


    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Same request as a pull-down, differing only by the extra true argument.
        request(HttpMall.class, "暂无评论", true).HttpMallEvaluat(getIntent().getLongExtra("Key1", 0), mPageCount, mPage);
    }
}
