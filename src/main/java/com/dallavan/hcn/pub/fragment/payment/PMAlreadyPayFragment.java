/*
 * Shows a fixed menu of paid-record categories for one hospital and opens the record screen for
 * the chosen one. onCreateView inflates the layout and reads the HosVo from the arguments. It then
 * creates the list and adapter, attaches the adapter, and adds the click listener, in that order.
 * The row position picks the record type passed to PMAlreadyPayRecordActivity. onResume and
 * onPause report page start and end to the analytics agent.
 */
package com.dallavan.hcn.pub.fragment.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMAlreadyPayRecordActivity;
import com.dallavan.hcn.pub.adapter.payment.PMListViewAlreadyPayAdapter;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.HosVo;
import com.umeng.analytics.MobclickAgent;

/**
 * 已经支付
 *
 */
public class PMAlreadyPayFragment extends BaseFragment implements View.OnClickListener {

    private View mView;

    private String service_id = "hcn.diagnosisPayTrade";
    private String service_method = "getPayedRecords";
    private ListView lv_listView;
    private PMListViewAlreadyPayAdapter pmListViewAlreadyPayAdapter;
    /**
     * This is the hospital passed in under "hosVo"; it stays null when the fragment has no
     * arguments.
     */
    private HosVo hosVo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pm_alreadypay, container, false);

        // Arguments are optional here; without them the record screen receives a null "vo".
        if (getArguments() != null) {
            hosVo = (HosVo) getArguments().getSerializable("hosVo");
        }

        // initID must run first, because initData and initListener use the list view and adapter
        // it creates.
        initID();
        initData();
        initListener();

        return mView;
    }

    private void initID() {
        lv_listView = (ListView) mView.findViewById(R.id.lv_listview);
        pmListViewAlreadyPayAdapter = new PMListViewAlreadyPayAdapter(getActivity());
    }

    private void initData() {
        lv_listView.setAdapter(pmListViewAlreadyPayAdapter);
    }

    private void initListener() {
        lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PMAlreadyPayRecordActivity.class);
                // Positions 0, 1 and 2 send the Chinese labels for today's payments, unexecuted
                // records and history as "type". Any other position starts the activity with no
                // extras.
                if (position == 0) {
                    intent.putExtra("type", "今日支付记录");
                    intent.putExtra("vo", hosVo);
                } else if (position == 1) {
                    intent.putExtra("type", "未执行记录");
                    intent.putExtra("vo", hosVo);
                } else if (position == 2) {
                    intent.putExtra("type", "历史记录");
                    intent.putExtra("vo", hosVo);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the analytics agent can pair the start
        // and end events.
        MobclickAgent.onPageStart("PMAlreadyPayFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PMAlreadyPayFragment");
    }


}
