/*
 * Booking entry screen that runs in one of two modes, chosen by the "type" intent extra: area mode
 * (0, the default) or hospital mode (1). onCreate reads the mode, binds views and the action bar,
 * builds history chips from locally stored department and doctor records, wires clicks, and
 * registers a receiver that rebuilds the history or swaps the current city. In area mode the two
 * tiles open hospital or department browse screens and pass cityResult along. In hospital mode
 * they run GetDataTask, which fetches the hospitals for normal or expert clinics and opens either
 * that list or the department screen. SearchTask loads the organizations of the current city into
 * the search box adapter, and onDestroy cancels both tasks and unregisters the receiver.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByDeptActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChooseDoctorActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.CityChooseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointHosAdater;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHosVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约挂号
 */
public class AppointActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the "type" extra; onCreate falls back to 0 when the extra is absent, so a missing
     * extra means area mode.
     */
    public static final int AREA_VERSION = 0; // 区域版
    public static final int HOS_VERSION = 1;  // 行业版

    LinearLayout ll_search;
    LinearLayout ll_hisDept;
    LinearLayout ll_hisDoc;
    LinearLayout ll_hisHos;
    SearchBox searchBox;
    /**
     * Holds only the latest search task so onDestroy can cancel it; each new search replaces the
     * reference without cancelling the earlier task.
     */
    SearchTask searchTask;
    private int type;
    RelativeLayout rl_hospital_or_normal, rl_section_or_expert;
    AppointHosAdater searchAdapter;
    /**
     * Current city; set from the region cache in area mode and replaced by city broadcasts. It is
     * passed as the "area" extra to the screens started here, and its regionCode is the search
     * parameter. In hospital mode it stays null unless a city broadcast arrives.
     */
    BaseRegionVo cityResult;
    /**
     * tv_titleText is assigned only in area mode, through reflection in initActionBar.
     */
    TextView tv_emptyView, tv_titleText;
    /**
     * Last GetDataTask started from a tile click; cancelled in onDestroy.
     */
    GetDataTask task;

    /**
     * Reset to empty by createHisView. A hospital chip is skipped only when its orgId equals the
     * previous chip's, so only adjacent repeats are dropped: orgs A, A, B, A give chips A, B, A.
     */
    private String lastHosOrgId; // 历史机构Id，用于去除重复的机构

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint);
        // Mode flag checked against AREA_VERSION and HOS_VERSION throughout; values other than 0
        // or 1 match neither branch.
        type = getIntent().getIntExtra("type", 0);
        findView();
        // findView must run first because createHisView fills the history rows it binds.
        createHisView();
        setOnclick();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.pubappoint.confirm");
        filter.addAction("com.dallavan.mhealthp.my.card.add.city");  // 广播 改变city
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver, filter);
    }

    // 广播
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The confirm action reloads the history chips from local storage. The city action
            // replaces cityResult with the broadcast "vo" extra and shows its city name in the
            // action bar title view.
            if ("com.dallavan.mhealthp.pubappoint.confirm".equals(intent.getAction())) {
                createHisView();
            } else if ("com.dallavan.mhealthp.my.card.add.city".equals(intent.getAction())) {
                cityResult = (BaseRegionVo) intent.getSerializableExtra("vo");
                tv_titleText.setText(cityResult.city);
            }
        }
    };

    /**
     * Binds the views, shows the search entry, creates the search adapter for the current mode,
     * and finishes by building the action bar, so initActionBar runs after the tiles are bound.
     */
    public void findView() {
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_hisDept = (LinearLayout) findViewById(R.id.ll_hisDept);
        ll_hisDoc = (LinearLayout) findViewById(R.id.ll_hisDoc);
        ll_hisHos = (LinearLayout) findViewById(R.id.ll_hisHos);

        ll_search.setVisibility(View.VISIBLE);
        TextView tv_search_hint = (TextView) ll_search.findViewById(R.id.tv_search_hint);
        tv_search_hint.setText("搜索医院、科室、医生、疾病");

        rl_hospital_or_normal = (RelativeLayout) findViewById(R.id.rl_hospital_or_normal);
        rl_section_or_expert = (RelativeLayout) findViewById(R.id.rl_section_or_expert);
        tv_emptyView = (TextView) findViewById(R.id.tv_emptyView);
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);

        // The adapter starts with no data; SearchTask adds results to it later.
        searchAdapter = new AppointHosAdater(baseContext, null, type);
        searchBox.setSearchAdapter(searchAdapter);

        initActionBar();
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("预约挂号");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                AppointActivity.this.back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The right-side text action: in area mode it shows the city name and opens the city
        // chooser, and in hospital mode it opens the booking rules.
        BsoftActionBar.Action action = null;
        String titleStr = "";
        if (type == AREA_VERSION) {
            // 区域版的actoinbar
            titleStr = "杭州市";
            action = new BsoftActionBar.Action() {
                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public void performAction(View view) {
                    Intent intent = new Intent(baseContext, CityChooseActivity.class);
                    startActivity(intent);
                }
            };
            // Reads the action bar's private refreshTextView field to keep a handle for later city
            // changes; any failure is only printed, which leaves tv_titleText null.
            try {
                // 获取actionbar的TextView
                Field field = BsoftActionBar.class.getDeclaredField("refreshTextView");
                field.setAccessible(true);
                tv_titleText = (TextView) field.get(actionBar);
                //限制titleview的输入字数
                tv_titleText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Looks up the initial city by name in the region cache.
            cityResult = RegionCache.getInstance().getCityVoByName("杭州市");

        } else if (type == HOS_VERSION) {
            //行业版
            titleStr = "预约规则";
            action = new BsoftActionBar.Action() {
                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public void performAction(View view) {
                    Intent intent = new Intent(baseContext, AppointRuleActivity.class);
                    startActivity(intent);
                }
            };

            ((TextView) findViewById(R.id.tv_byhos_or_normal)).setText("按普通门诊预约");
            ((TextView) findViewById(R.id.tv_bysec_or_expert)).setText("按专家门诊预约");
            ((ImageView) findViewById(R.id.iv_byhos_or_normal)).setImageResource(R.drawable.appoint_by_normal);
            ((ImageView) findViewById(R.id.iv_bysec_or_expert)).setImageResource(R.drawable.appoint_by_expert);

        }
        // Applied after the branch; for any other type value the text is empty and the action is
        // null.
        actionBar.setRefreshTextView(titleStr, action);
    }

    private void setOnclick() {
        ll_search.setOnClickListener(this);
        rl_hospital_or_normal.setOnClickListener(this);
        rl_section_or_expert.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                Intent intent_search = new Intent(baseContext, AppointSearchActivity.class);
                // Passes the current city, which can be null in hospital mode.
                intent_search.putExtra("area", cityResult);
                startActivity(intent_search);
                break;
            case R.id.rl_hospital_or_normal: {
                if (type == AREA_VERSION) {
                    Intent intent = new Intent(baseContext, AppointByHosActivity.class);
                    intent.putExtra("area", cityResult);
                    startActivity(intent);

                } else if (type == HOS_VERSION) {
                    //行业版 获取普通门诊 并进入
                    task = new GetDataTask(0);
                    task.execute();
                }
                break;
            }
            case R.id.rl_section_or_expert: {
                if (type == AREA_VERSION) {
                    Intent intent = new Intent(baseContext, AppointByDeptActivity.class);
                    intent.putExtra("area", cityResult);
                    startActivity(intent);

                } else if (type == HOS_VERSION) {
                    //行业版 获取专家门诊 并进入
                    // 专家门诊预约
                    task = new GetDataTask(1);
                    task.execute();
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消正在执行的异步任务
        AsyncTaskUtil.cancelTask(searchTask);
        AsyncTaskUtil.cancelTask(task);
        // Unregistering and then nulling the receiver keeps a repeated call from unregistering it
        // twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Clears the three history rows and the dedupe marker, then reloads both lists. Each
     * department record can add one department chip and one hospital chip, and each doctor record
     * can add one doctor chip. A non-empty list hides the empty hint and shows its rows; these
     * rows are only ever set visible here.
     */
    void createHisView() {
        ll_hisDept.removeAllViews();
        ll_hisHos.removeAllViews();
        ll_hisDoc.removeAllViews();
        lastHosOrgId = "";

        List<DeptModelVo> deptList = LocalDataUtil.getInstance().getHistiryDepts(baseContext);
        List<DeptModelVo> docList = LocalDataUtil.getInstance().getHistiryDocs(baseContext);

        if (deptList != null && deptList.size() > 0) {
            tv_emptyView.setVisibility(View.GONE);
            for (final DeptModelVo vo : deptList) {
                // getTextView returns null for records with missing fields and for repeated
                // hospitals; those are skipped.
                View tv = getTextView(1, vo);
                if (tv != null) {
                    ll_hisDept.addView(tv);
                }
                tv = getTextView(2, vo);
                if (tv != null) {
                    ll_hisHos.addView(tv);
                }
            }
            ll_hisDept.setVisibility(View.VISIBLE);
            ll_hisHos.setVisibility(View.VISIBLE);
        }

        if (docList != null && docList.size() > 0) {
            tv_emptyView.setVisibility(View.GONE);
            for (DeptModelVo vo : docList) {
                Log.e("a", vo.toString());
                View tv = getTextView(3, vo);
                if (tv != null) {
                    ll_hisDoc.addView(tv);
                }
            }
            ll_hisDoc.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Inflates one history chip with a fixed horizontal padding. The type parameter hides the mode
     * field: 1 builds a department chip, 2 a hospital chip, 3 a doctor chip. It returns null when
     * required fields are empty or when a hospital repeats the previous one, and any other value
     * returns the chip with no text or click handler.
     */
    private View getTextView(int type, final DeptModelVo vo) {
        View convertView = LayoutInflater.from(baseContext).inflate(R.layout.city_popup_item,
                null);// 设置view
        // Half of padding10, using integer division: 10px gives 5, 15px gives 7.
        int padding5 = getResources().getDimensionPixelOffset(R.dimen.padding10) / 2;
        convertView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        convertView.setPadding(padding5, 0, padding5, 0);


        TextView text = (TextView) convertView.findViewById(R.id.text);
        if (type == 1) {
            // A department chip needs both the department id and the name.
            if (StringUtil.isEmpty(vo.regDeptId) || StringUtil.isEmpty(vo.regDeptName)) {
                convertView = null;
            } else {
                text.setText(vo.regDeptName);
                text.setTextColor(getResources().getColor(R.color.white));
                text.setBackgroundResource(R.drawable.appoint_green_his_item_selector);
                text.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // 科室 --> 选择医生
                        Intent intent = new Intent(baseContext, AppointChooseDoctorActivity.class);
                        // Passes the whole history record with the current city.
                        intent.putExtra("data", vo);
                        intent.putExtra("area", cityResult);
                        startActivity(intent);
                    }
                });
            }


        } else if (type == 2) {
            Log.e("1", vo.orgId + vo.orgFullName);
            if (StringUtil.isEmpty(vo.orgId) || StringUtil.isEmpty(vo.orgFullName)) {
                convertView = null;

            } else {
                // Compares only against the last hospital shown and updates lastHosOrgId only when
                // a chip is built, so the order of deptList decides which hospitals are dropped.
                if (StringUtil.isEmpty(lastHosOrgId) || !lastHosOrgId.equals(vo.orgId)) {
                    text.setText(vo.orgFullName);
                    lastHosOrgId = vo.orgId;
                    text.setBackgroundResource(R.drawable.appoint_purple_his_item_selector);
                    text.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            // 医院机构--》 科室
                            Intent intent = new Intent(baseContext, DeptInHosActivity.class);
                            // Builds a HosVo holding only the org id and full name for the
                            // department screen.
                            HosVo hos = new HosVo();
                            hos.orgId = vo.orgId;
                            hos.fullName = vo.orgFullName;
                            intent.putExtra("hosVo", hos);
                            intent.putExtra("area", cityResult);
                            startActivity(intent);
                        }
                    });

                } else {
                    convertView = null;
                }
            }

        } else if (type == 3) {
            // A doctor chip needs a doctor object with a non-empty name and doctorId.
            if (vo.doctor == null || StringUtil.isEmpty(vo.doctor.name) || StringUtil.isEmpty(vo.doctor.doctorId)) {
                Log.e("3", "1");
                convertView = null;
            } else {
                Log.e("3", vo.doctor.name + vo.doctor.name);
                text.setText(vo.doctor.name);
                text.setBackgroundResource(R.drawable.appoint_orange_his_item_selector);
                text.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // 医生主页
                        Intent intent = new Intent(baseContext, DoctorActivity1.class);
                        intent.putExtra("data", vo);
                        intent.putExtra("area", cityResult);
                        startActivity(intent);
                    }
                });
            }

        }
        return convertView;
    }

    /**
     * 关闭搜索
     */
    protected void closeSearch() {
        // Hides the search box with a circular animation; called when the search listener reports
        // that the search closed.
        searchBox.hideCircularly(this);
    }

    /**
     * Reveals the search box anchored at the search entry and installs its listeners; submitting a
     * search starts a new SearchTask.
     */
    public void openSearch() {
        searchBox.revealFromMenuItem(R.id.ll_search, this);

        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                // Hamburger has been clicked
                Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG).show();
            }

        });

        searchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
                closeSearch();

            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                searchTask = new SearchTask();
                // Sends the box's current text rather than the searchTerm argument.
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean key = true;
        // Back closes an open search box and consumes the key; otherwise normal back handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
        } else {
            key = super.onKeyDown(keyCode, event);
        }
        return key;
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<HosVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading indicator is switched off at the end of onPostExecute on every path.
            searchBox.showLoading(true);
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(String... params) {
            // Request parameters hold only the city region code, or nothing when no city is set.
            List<Object> list = new ArrayList<Object>();
            if (cityResult != null)
                list.add(cityResult.regionCode);

            return HttpApi.parserArray(HosVo.class, "*.jsonRequest",
                    "hcn.organization", "getAreaOrgList", list);

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);

            // A non-empty list is appended to the adapter. Otherwise, any result's list, possibly
            // empty or null, is still passed on, and an empty-results toast is shown.
            if (result != null && result.list != null && result.list.size() > 0) {
                searchAdapter.addData(result.list);

            } else {
                if (result != null) {
                    searchAdapter.addData(result.list);
                }
                Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();

            }
            searchBox.showLoading(false);
        }

    }

    // 行业版 获取普通或专家门诊的机构
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<AppointHosVo>> {
        /**
         * 0 for normal clinics, 1 for expert clinics; it is sent with the request and forwarded to
         * the hospital list screen.
         */
        int expertFlag;

        public GetDataTask(int experFlag) {
            this.expertFlag = experFlag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AppointHosVo> doInBackground(Void... params) {
            // The flag goes first, followed by two "0" string parameters.
            List<Object> list = new ArrayList<Object>();
            list.add(expertFlag);
            list.add("0");
            list.add("0");
            return HttpApi.parserData(AppointHosVo.class, "*.jsonRequest",
                    "hcn.registration",
                    "getHospitalOrgOrDept", list);
        }

        @Override
        protected void onPostExecute(ResultModel<AppointHosVo> result) {
            super.onPostExecute(result);
            // The result is treated as usable only when statue is 1 and data is present.
            if (result != null && result.statue == 1
                    && result.data != null) {
                AppointHosVo appointHosVo = result.data;
                if (appointHosVo.list != null && appointHosVo.list.size() > 0) {
                    // 列表集合加载 普通或者专家门诊的机构
                    Intent intent_byHos = new Intent(baseContext, AppointByHosActivity.class);
                    intent_byHos.putExtra("expertFlag", expertFlag);   // 区分专家或者普通门诊
                    intent_byHos.putExtra("type", type);               // 区域版还是行业版
                    // The list is cast to Serializable for the extra, so its runtime type must
                    // implement it or the cast throws.
                    intent_byHos.putExtra("data", (Serializable) appointHosVo.list);
                    startActivity(intent_byHos);
                    // The title refresh ends on both exit paths; returning here skips the fallback
                    // below.
                    actionBar.endTitleRefresh();
                    return;
                }
            }
            // 若没数据  直接跳转科室页面  --》
            Intent intent_byDept = new Intent(baseContext, DeptInHosActivity.class);   // 直接进入科室页面
            intent_byDept.putExtra("type", type);                                      // 并且把type传过去

            startActivity(intent_byDept);
            actionBar.endTitleRefresh();
        }
    }

}
