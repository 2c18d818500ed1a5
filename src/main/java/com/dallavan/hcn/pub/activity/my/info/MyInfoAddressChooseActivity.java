/*
 * Lets the user drill down through province, city and district in one list, reusing a single
 * adapter that is fed each level's data from RegionCache. The step field tracks the level: item
 * taps advance it, and the back action lowers it or closes the screen at the first level. If a
 * city has no districts, picking it ends the flow with a broadcast carrying only province and city
 * on the address action. Picking a district opens the street picker with all three levels. This
 * screen also listens on that same action and closes whenever it arrives.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.MyInfoAddressProvinceAdapter;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.List;

public class MyInfoAddressChooseActivity extends BaseActivity {

    ListView listView;
    ProgressBar emptyProgress;

    /**
     * Selections made so far. They are carried into the broadcast or the street picker, and they
     * are read when stepping back to rebuild the earlier list.
     */
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;
    BaseRegionVo street;

    MyInfoAddressProvinceAdapter adapter;

    // 1: province list, 2: city list, 3: district list
    int step = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        findView();
        setClick();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.my.address");
        registerReceiver(receiver, intentFilter);
    }

    void setClick() {
        // The list starts with the provinces from RegionCache; later steps pass the next level's
        // list to addData.
        adapter = new MyInfoAddressProvinceAdapter(this);
        adapter.addData(RegionCache.getInstance().provinceList);
        listView.setAdapter(adapter);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("省选择");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                // At the first level back closes the screen. Otherwise the previous level's list
                // and title are restored and step drops by one; at step 3, for example, the chosen
                // province's cities are shown again and step becomes 2.
                switch (step) {
                    case 1:
                        back();
                        break;
                    case 2:
                        adapter.addData(RegionCache.getInstance().provinceList);
                        actionBar.setTitle("省选择");
                        step--;
                        break;
                    case 3:
                        adapter.addData(RegionCache.getInstance().citysMap.get(province.regionCode));
                        actionBar.setTitle(province.province);
                        step--;
                        break;
                    case 4:
                        adapter.addData(RegionCache.getInstance().citysMap.get(city.regionCode));
                        actionBar.setTitle(city.city);
                        step--;
                        break;

                }
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                switch (step) {
                    case 1:
                        // The tapped item becomes the province, and its cities are looked up in
                        // citysMap by its regionCode.
                        province = adapter.getItem(position);
                        actionBar.setTitle(province.province);
                        adapter.addData(RegionCache.getInstance().citysMap.get(province.regionCode));
                        step++;
                        break;
                    case 2:
                        city = adapter.getItem(position);
                        List<BaseRegionVo> region = RegionCache.getInstance().districtsMap.get(city.regionCode);
                        // A null or empty district list ends picking here: province and city go
                        // out on the address action and the screen closes.
                        if (region == null || region.isEmpty()) {
                            Toast.makeText(baseContext, "暂无可选区域或者街道", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("com.dallavan.mhealthp.my.address");
                            intent.setPackage(getPackageName());
                            intent.putExtra("type", 1);
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            sendBroadcast(intent);
                            back();
                        } else {
                            actionBar.setTitle(province.province + city.city);
                            adapter.addData(region);
                            step++;
                        }
                        break;
                    case 3:
                        // step stays at 3, so the district list is still shown when this screen is
                        // visible again.
                        district = adapter.getItem(position);
                        Intent intent = new Intent(baseContext, MyInfoAddressStreetActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);
                        intent.putExtra("district", district);
                        // Same parentKey rule as the address screen: the district code, or the
                        // parent when the code is null or empty.
                        if (district.regionCode != null && !district.regionCode.equals("")) {
                            intent.putExtra("parentKey", district.regionCode);
                        } else {
                            intent.putExtra("parentKey", district.parent);
                        }
                        startActivity(intent);

                        break;
                }
            }
        });

    }

    /**
     * Any broadcast on the address action closes this picker, including the one it sends itself in
     * the no-district case.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dallavan.mhealthp.my.address")) {
                back();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

}
