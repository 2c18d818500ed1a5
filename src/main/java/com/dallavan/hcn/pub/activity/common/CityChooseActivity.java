/*
 * Lets the user pick a city from a row of recently chosen cities or from a list that a search box
 * filters. The list adapter reads the shared cities field, which search empties and refills from
 * RegionCache before notifying the adapter; findView ends with search("") so the full city list
 * shows at start. History chips and list rows both lead to choose, which records the city in
 * history, broadcasts it and finishes.
 */
package com.dallavan.hcn.pub.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：最近选过的城市、全部城市，可按名称或拼音搜索；
 * 选中后记入历史，以广播 com.dallavan.mhealthp.my.card.add.city（extra vo）发回
 */
public class CityChooseActivity extends BaseActivity {
    public static final String CITY_ACTION = "com.dallavan.mhealthp.my.card.add.city";
    /**
     * Backing list for the adapter; it stays one final instance and is changed in place, so the
     * adapter always reads the current contents.
     */
    private final List<BaseRegionVo> cities = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择城市");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        LinearLineWrapLayout historyLayout = (LinearLineWrapLayout) findViewById(R.id.ll_history);
        // One TextView chip per history entry, each capturing its own city so its click sends that
        // exact region.
        for (final BaseRegionVo city : LocalDataUtil.getInstance().getHistiryList(baseContext)) {
            TextView tv = (TextView) LayoutInflater.from(baseContext).inflate(R.layout.item_city_history, historyLayout, false);
            tv.setText(city.city);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(city);
                }
            });
            historyLayout.addView(tv);
        }
        // The history heading is hidden when no chips were added, which happens only when the
        // stored history is empty.
        findViewById(R.id.ll_history_title).setVisibility(historyLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        ListView listView = (ListView) findViewById(R.id.lv_city);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return cities.size();
            }

            @Override
            public Object getItem(int position) {
                return cities.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The check icon is hidden once at inflation; recycled rows keep that state, so
                // only the name is set for each position.
                if (convertView == null) {
                    convertView = LayoutInflater.from(baseContext).inflate(R.layout.item_dic, parent, false);
                    convertView.findViewById(R.id.iv_check).setVisibility(View.GONE);
                }
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(cities.get(position).city);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(cities.get(position));
            }
        });
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        // Runs after the adapter is created and set, since search calls notifyDataSetChanged on
        // it.
        search("");
    }

    /**
     * An empty key loads every city from getCityList and any other key uses searchCity. A null
     * result from either leaves the list empty, and the adapter is notified in every case.
     */
    private void search(String key) {
        cities.clear();
        List<BaseRegionVo> found = key.length() == 0 ? RegionCache.getInstance().getCityList()
                : RegionCache.getInstance().searchCity(key);
        if (found != null) {
            cities.addAll(found);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * History is written before the broadcast and finish, so the next time this screen opens the
     * city appears among the chips.
     */
    private void choose(BaseRegionVo city) {
        LocalDataUtil.getInstance().addToHistory(city, baseContext);
        Intent intent = new Intent(CITY_ACTION);
        intent.putExtra("vo", city);
        sendBroadcast(intent);
        finish();
    }
}
