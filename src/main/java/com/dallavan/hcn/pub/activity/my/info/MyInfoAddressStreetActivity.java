/*
 * Lets the user pick a street under a parent region. It reads province, city, district and
 * parentKey from the launching intent, then fetches the street list on a background thread. The
 * Handler takes results back to the main thread: it fills the list adapter, or it shows a toast
 * and returns when nothing usable arrived. A row tap and the no-data case both end in setBack,
 * which broadcasts the chosen regions plus the fetched list and closes the screen. onCreate's
 * order matters: findView binds the views, initData must set parentKey before getStreet uses it,
 * and setClick creates the adapter before the fetch can fill it.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.MyInfoAddressStreetAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyInfoAddressStreetActivity extends BaseActivity {
    /**
     * Region key sent as the query parameter of the street lookup; it is set in initData before
     * setClick starts getStreet.
     */
    String parentKey;
    ListView listView;
    /**
     * Starts empty, and the worker thread replaces it with the parsed response. Item clicks index
     * it by row position, which matches the adapter's rows because handler case 1 adds this same
     * list.
     */
    List<StreetVo> streetVoList = new ArrayList<>();
    MyInfoAddressStreetAdapter adapter;
    /**
     * province, city and district pass through from the intent unchanged; street stays null until
     * a row is tapped.
     */
    BaseRegionVo province, city, district, street;

    /**
     * Built during construction on the main thread, so messages sent from the worker thread in
     * getStreet are handled on the main thread, where views may be touched. what 1 means a
     * non-empty list arrived; 2 covers an empty or missing response and any failure.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so the loading dialog is dismissed on both outcomes.
            closeLoadingDialog();
            switch (msg.what) {
                case 1:
                    adapter.addData(streetVoList);
                    break;
                case 2:
                    Toast.makeText(baseContext, "暂无街道数据", Toast.LENGTH_SHORT)
                            .show();
                    // Even with no data, the screen broadcasts its result with street still null
                    // and closes, so the receiver still gets province, city and district.
                    setBack();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        findView();
        initData();
        setClick();
    }

    public void setClick() {
        // The adapter must exist before getStreet starts, because handler case 1 calls
        // adapter.addData.
        adapter = new MyInfoAddressStreetAdapter(this);
        listView.setAdapter(adapter);
        getStreet();
    }

    public void initData() {
        Intent intent = getIntent();
        province = (BaseRegionVo) intent.getSerializableExtra("province");
        city = (BaseRegionVo) intent.getSerializableExtra("city");
        district = (BaseRegionVo) intent.getSerializableExtra("district");
        parentKey = getIntent().getStringExtra("parentKey");
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择街道");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A fresh BaseRegionVo is built for each tap from the tapped row: its text becomes
                // the street name and its key becomes regionCode.
                street = new BaseRegionVo();
                street.street = streetVoList.get(position).text;
                street.regionCode = streetVoList.get(position).key;
                setBack();
            }
        });
    }

    public void getStreet() {
        showLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    // This is a blocking call, which is why it runs on its own thread; the query
                    // asks for the children of parentKey.
                    ResponseVo respVo = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" + parentKey + "&sliceType=4", "", "");
                    String response = respVo.responseJson;
                    if (response != null && !response.equals("")) {
                        JSONObject json = new JSONObject(response);
                        // getString throws if "items" is absent, which lands in the catch and
                        // sends message 2.
                        streetVoList = JSON.parseArray(
                                json.getString("items"),
                                StreetVo.class);
                        // A null list and an empty list both go to message 2.
                        if (streetVoList != null && streetVoList.size() > 0) {
                            hander.sendEmptyMessage(1);
                        } else {
                            hander.sendEmptyMessage(2);
                        }
                    } else {
                        hander.sendEmptyMessage(2);
                    }
                } catch (Exception ex) {
                    hander.sendEmptyMessage(2);
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    public void setBack() {
        // type 1 travels with the street result; street is null when the no-data path got here.
        Intent intent = new Intent("com.dallavan.mhealthp.my.address");
        intent.putExtra("type", 1);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        intent.putExtra("street", street);
        // The cast selects the Serializable overload of putExtra for the list.
        intent.putExtra("streetList", (Serializable) streetVoList);
        sendBroadcast(intent);
        back();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
