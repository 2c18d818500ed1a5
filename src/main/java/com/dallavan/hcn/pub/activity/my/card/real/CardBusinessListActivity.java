/*
 * Lists the transaction records of one health card, loading 10 per page through the base recycler
 * activity. initUI reads the card number from the "healthcardNo" extra. Pull-down asks
 * hcn.payTrade getPayTradByHealthCardId for page 1 and passes false as the last getData argument.
 * Pull-up asks for mPage + 1 and passes true. Each row shows the time, a trade-type label, the
 * signed amount and a payment-channel icon.
 */
package com.dallavan.hcn.pub.activity.my.card.real;

import android.view.View;
import android.widget.ImageView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.base.MyBaseRecycleActivity;
import com.dallavan.hcn.pub.model.my.healthRecords.CardBusinessVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录列表
 */
public class CardBusinessListActivity extends MyBaseRecycleActivity<CardBusinessVo> {

    /**
     * Read once in initUI and sent as the first request argument for every page.
     */
    private String healthcardNo;

    @Override
    protected void initUI() {
        addActionBar("交易记录");
        healthcardNo = getIntent().getStringExtra("healthcardNo");
        setmPageCount(10);
        setDividerShow();
        setAutoLoadMore();
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<CardBusinessVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.item_transactionrecord;
            }

            @Override
            public void bindView(View view, int position, CardBusinessVo bean) {

                ImageView iv_pay_type = (ImageView) view.findViewById(R.id.iv_pay_type);

                setText(view, R.id.tv_time, bean.createTime);
                // Types "1", "3" and "4" get a minus sign and type "2" gets a plus. For example,
                // with amt 15, type "2" shows "+15" and type "1" shows "-15". Any other type sets
                // neither the label nor the amount.
                if ("1".equals(bean.transType)) {
                    setText(view, R.id.tv_trade_type, "线上支付");
                    setText(view, R.id.tv_money, "-" + bean.amt);
                }
                if ("3".equals(bean.transType)||"4".equals(bean.transType)) {
                    setText(view, R.id.tv_trade_type, "线下支付");
                    setText(view, R.id.tv_money, "-" + bean.amt);

                }
                if ("2".equals(bean.transType)) {
                    setText(view, R.id.tv_trade_type, "退款");
                    setText(view, R.id.tv_money, "+" + bean.amt);
                }

                //paychannel 2：支付宝 3：微信 4：银联
                if ("2".equals(bean.paychannel)){
                    iv_pay_type.setImageResource(R.drawable.icon_alipay);
                }else if ("3".equals(bean.paychannel)){
                    iv_pay_type.setImageResource(R.drawable.icon_weixin);

                }else if ("4".equals(bean.paychannel)){
                    iv_pay_type.setImageResource(R.drawable.icon_yinlian);
                }

            }
        };
    }


    @Override
    public void onListItemPartClick(View view, Object obj, int state) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        List<Object> list = new ArrayList<>();
        list.add(healthcardNo);
        list.add(1);
        getData(CardBusinessVo.class, "*.jsonRequest", "hcn.payTrade", "getPayTradByHealthCardId", list, 1, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        List<Object> list = new ArrayList<>();
        list.add(healthcardNo);
        // mPage is kept by the base class. For example, after two pages have loaded it is 2, so
        // this requests page 3.
        list.add(mPage + 1);
        getData(CardBusinessVo.class, "*.jsonRequest", "hcn.payTrade", "getPayTradByHealthCardId", list, 1, true);

    }


}
