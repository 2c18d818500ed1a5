/*
 * Lets the user pick a hospital, or a campus of one, and opens DeptInHosActivity with the chosen
 * entry. With type 0 the list comes from a background request. showData turns each returned record
 * into a HosVo, and dealData groups the records by level and nature for the two filter popups.
 * dealDataSec then splits them into the four tab lists, and the hot list is shown first. With type
 * 1 the list arrives in the intent, is sorted by level and shown with the filter bar hidden. The
 * filter popups are built before any data arrives because showData refreshes their adapters.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointRuleActivity;
import com.dallavan.hcn.pub.activity.app.appoint.search.SearchAppointHosActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.appoint.AppointHosAdater;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择医院Activity
 */
public class AppointByHosActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The four tab labels and their underline views; onClick shows only the underline of the
     * tapped tab and loads that tab's list into the main adapter.
     */
    private TextView tv_indicator1, tv_indicator2, tv_indicator3, tv_indicator4;
    private LinearLayout ly_indicator1, ly_indicator2, ly_indicator3, ly_indicator4;
    private View tv_flag1, tv_flag2, tv_flag3, tv_flag4;
    /**
     * adapter feeds the main hospital list, searchAdapter the in-page search box; both start with
     * no data and get lists through addData.
     */
    AppointHosAdater adapter;
    FilterAdapter gradefilterAdater, categoryfilterAdater;
    ListView lv_gradefilter, lv_categoryfilter, lv_hospitals;
    PMSelectHospitalTask pmSelectHospitalTask;
    /**
     * Every hospital received from the request (type 0) or passed in the intent (type 1); showData
     * appends to it, and the search action hands it whole to SearchAppointHosActivity.
     */
    List<HosVo> datas = new ArrayList<HosVo>();
    /**
     * Org ids of locally stored history departments, null until isHis first runs and then kept for
     * the life of the activity.
     */
    List<String> hisId;
    View layoutView;
    /**
     * Read from the intent only for type 1, otherwise stays 0; passed on unchanged to
     * DeptInHosActivity.
     */
    int expertFlag;
    BaseRegionVo currentCity;
    private int type;//0 选择医院 1 选择院区

    private PopupWindow popView_grade;
    private PopupWindow popView_category;
    private RelativeLayout rl_grade;
    private RelativeLayout rl_category;
    private TextView tv_grade;
    private TextView tv_appoint_rule;
    private TextView tv_category;
    private LinearLayout ll_filter;
    private ImageView iv_grade;
    private ImageView iv_category;

    /**
     * Labels for the grade and category popups, each starting with "全部"; dealData fills them after
     * the popups are built, and showData then notifies the filter adapters.
     */
    List<String> levelFilters = new ArrayList<String>();
    List<String> natureFilters = new ArrayList<String>();
    /**
     * Hospitals bucketed by raw level code and raw nature code; within each bucket, history
     * hospitals sit at the front; filterHos reads a bucket by a ChoiceItem index.
     */
    Map<String, List<HosVo>> HosLevelmap;
    Map<String, List<HosVo>> HosNaturemap;

    SearchTask searchTask;
    SearchBox searchBox;
    AppointHosAdater searchAdapter;

    /**
     * Tab lists filled once by dealDataSec from the full data; a hospital can sit in several of
     * them.
     */
    List<HosVo> hots = new ArrayList<>();//r热门
    List<HosVo> wqs = new ArrayList<>();//五区
    List<HosVo> szs = new ArrayList<>();//市直
    List<HosVo> alls = new ArrayList<>();//全部
    /**
     * When true, taps on the filter bar only show a toast instead of opening a popup.
     */
    boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_by_hos);
        // Missing "type" extra means 0, the hospital-picking mode.
        type = getIntent().getIntExtra("type", 0);
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        findView();
        setOnClick();
        if (type == 0) {
            actionBar.setTitle("选择医院");
            // Builds both popups without showing them so that gradefilterAdater and
            // categoryfilterAdater exist before showData notifies them.
            showPopupWindow(false, 0);
            showPopupWindow(false, 1);
            // Without a network the request is skipped and the list stays empty with no message.
            if (CommonUtil.isNetworkAvailable(baseContext)) {
                pmSelectHospitalTask = new PMSelectHospitalTask();
                pmSelectHospitalTask.execute();
            }
        } else if (type == 1) {
            actionBar.setTitle("选择院区");
            ll_filter.setVisibility(View.GONE);
            // For type 1 the list is sorted in place by numeric level before display; no tabs or
            // filter buckets are built in this mode.
            datas = (List<HosVo>) getIntent().getSerializableExtra("data");
            expertFlag = getIntent().getIntExtra("expertFlag", 0);
            showLoadingDialog();
            adapter.addData(sort(datas));
            closeLoadingDialog();
        }

    }

    @Override
    public void findView() {
        initActionBar();
        layoutView = findViewById(R.id.layoutView);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        iv_category = (ImageView) findViewById(R.id.iv_category);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        rl_category = (RelativeLayout) findViewById(R.id.rl_category);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_appoint_rule = (TextView) findViewById(R.id.tv_appoint_rule);
        tv_category = (TextView) findViewById(R.id.tv_category);
        lv_hospitals = (ListView) findViewById(R.id.lv_hospitals);

        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        tv_indicator3 = (TextView) findViewById(R.id.tv_indicator3);
        tv_indicator4 = (TextView) findViewById(R.id.tv_indicator4);
        ly_indicator1 = (LinearLayout) findViewById(R.id.ly_indicator1);
        ly_indicator2 = (LinearLayout) findViewById(R.id.ly_indicator2);
        ly_indicator3 = (LinearLayout) findViewById(R.id.ly_indicator3);
        ly_indicator4 = (LinearLayout) findViewById(R.id.ly_indicator4);

        tv_indicator1.setOnClickListener(this);
        tv_indicator2.setOnClickListener(this);
        tv_indicator3.setOnClickListener(this);
        tv_indicator4.setOnClickListener(this);
        tv_flag1 = findViewById(R.id.tv_flag1);
        tv_flag2 = findViewById(R.id.tv_flag2);
        tv_flag3 = findViewById(R.id.tv_flag3);
        tv_flag4 = findViewById(R.id.tv_flag4);

        // Both adapters receive the mode so rows can render differently for hospitals and
        // campuses.
        adapter = new AppointHosAdater(baseContext, null, type);
        lv_hospitals.setAdapter(adapter);
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        searchAdapter = new AppointHosAdater(baseContext, null, type);
        searchBox.setSearchAdapter(searchAdapter);
        //是否显示挂号预约须知
        if ("yes".equals(TPreferences.getInstance().getStringData("showrule"))) {
            tv_appoint_rule.setVisibility(View.GONE);
        } else {
            tv_appoint_rule.setVisibility(View.VISIBLE);
            tv_appoint_rule.setOnClickListener(this);
        }
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The search action opens a separate search screen with the full datas list, not the
        // in-page search box.
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, SearchAppointHosActivity.class);
                intent.putExtra("list", (Serializable) datas);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });
    }

    /**
     * Reveals the in-page search box; a submitted search runs SearchTask on the box's current
     * text, and closing the box clears its results.
     */
    public void openSearch() {
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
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
                // Uses the box text rather than the searchTerm argument; the task filters
                // adapter.getAllDatas in the background.
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }

        });
    }

    protected void closeSearch() {
        searchAdapter.clear();
        searchBox.hideCircularly(this);
    }

    private void setOnClick() {
        rl_grade.setOnClickListener(this);
        rl_category.setOnClickListener(this);
        lv_hospitals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from whatever list the main adapter currently shows, which may be
                // a tab list or a filtered subset.
                itemClick(adapter.getItem(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_grade:
                // Both filter buttons only open their popup when no load is marked in progress.
                if (isLoading) {
                    Toast.makeText(baseContext, "正在加载数据", Toast.LENGTH_LONG).show();
                } else {
                    showPopupWindow(true, 0);
                }
                break;
            case R.id.rl_category:
                if (isLoading) {
                    Toast.makeText(baseContext, "正在加载数据", Toast.LENGTH_LONG).show();
                } else {
                    showPopupWindow(true, 1);
                }
                break;
            case R.id.tv_appoint_rule://进入通用预约挂号规则
                Intent intentRule = new Intent(baseContext, AppointRuleActivity.class);
                intentRule.putExtra("orgId", "");
                intentRule.putExtra("from", "appointruleactivity");
                // Request code 9 is not checked on return; onActivityResult re-reads the rule
                // preference for any result.
                startActivityForResult(intentRule, 9);
                break;
            // Each tab case shows only its own underline and replaces the adapter's data with the
            // matching list: hots, wqs, szs or alls.
            case R.id.tv_indicator1:
                tv_flag1.setVisibility(View.VISIBLE);
                tv_flag2.setVisibility(View.GONE);
                tv_flag3.setVisibility(View.GONE);
                tv_flag4.setVisibility(View.GONE);
                adapter.addData(hots);
                break;
            case R.id.tv_indicator2:
                tv_flag1.setVisibility(View.GONE);
                tv_flag2.setVisibility(View.VISIBLE);
                tv_flag3.setVisibility(View.GONE);
                tv_flag4.setVisibility(View.GONE);
                adapter.addData(wqs);
                break;
            case R.id.tv_indicator3:
                tv_flag1.setVisibility(View.GONE);
                tv_flag2.setVisibility(View.GONE);
                tv_flag3.setVisibility(View.VISIBLE);
                tv_flag4.setVisibility(View.GONE);
                adapter.addData(szs);
                break;
            case R.id.tv_indicator4:
                tv_flag1.setVisibility(View.GONE);
                tv_flag2.setVisibility(View.GONE);
                tv_flag3.setVisibility(View.GONE);
                tv_flag4.setVisibility(View.VISIBLE);
                adapter.addData(alls);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the numbers in a list dialog and dials the tapped one; the tapped view's tag holds its
     * index into phoneNo. The call starts only when CALL_PHONE is already granted, otherwise the
     * tap does nothing.
     */
    public void call(final List<String> phoneNo) {
        if (phoneNo == null || phoneNo.size() == 0) {
            Toast.makeText(baseContext, "暂无该医院的联系电话", Toast.LENGTH_LONG).show();
            return;
        }
        showListDialog("预约热线", phoneNo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo.get(position)));
                if (ActivityCompat.checkSelfPermission(baseContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    baseContext.startActivity(intent);
                }
            }
        });
    }

    public void itemClick(HosVo hosVo) {

        // Hides the keyboard before leaving, then forwards the hospital, area, expertFlag and mode
        // to the department screen.
        searchBox.hideInput();
        //传递医院的所有信息
        Intent intent = new Intent(baseContext, DeptInHosActivity.class);
        intent.putExtra("hosVo", hosVo);
        intent.putExtra("area", currentCity);
        intent.putExtra("expertFlag", expertFlag);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * 显示网络组装好的数据
     *
     * @param list
     */
    public void showData(List<PMSelectHospitalVo> list) {
        //组装数据
        for (int i = 0; i < list.size(); i++) {
            // Copies nine fields of each response record into a new HosVo and appends it to datas.
            HosVo hosVo = new HosVo();
            hosVo.fullName = list.get(i).fullName;
            hosVo.orgId = list.get(i).orgId;
            hosVo.regPhone = list.get(i).regPhone;
            hosVo.contactNo = list.get(i).contactNo;
            hosVo.level = list.get(i).level;
            hosVo.nature = list.get(i).nature;
            hosVo.address = list.get(i).address;
            hosVo.rmyy = list.get(i).rmyy;
            hosVo.yybs = list.get(i).yybs;
            datas.add(hosVo);
        }
        // dealData must run before the notify calls because it is what fills levelFilters and
        // natureFilters and rebuilds the level and nature maps.
        dealData(datas);
        gradefilterAdater.notifyDataSetChanged();
        categoryfilterAdater.notifyDataSetChanged();
        // dealDataSec fills the tab lists, and the hot list is then loaded as the initial view.
        dealDataSec(datas);
        adapter.addData(hots);
    }

    /**
     * 处理获取List<HosVo>数据,将有历次挂号医院放在最上面<br>
     * 同时分类医院等级，医院性质，方便筛选<br>
     *
     * @param list
     * @return
     */
    private List<HosVo> dealData(List<HosVo> list) {

        // The maps are replaced on each call, so buckets always reflect only the list passed in.
        HosLevelmap = new HashMap<String, List<HosVo>>();
        HosNaturemap = new HashMap<String, List<HosVo>>();

        List<HosVo> results = new ArrayList<HosVo>();
        List<HosVo> one = new ArrayList<HosVo>();
        List<HosVo> two = new ArrayList<HosVo>();
        List<HosVo> three = new ArrayList<HosVo>();
        List<HosVo> hisResult = new ArrayList<HosVo>();

        // Each hospital with a non-empty level joins its level bucket, and likewise for nature;
        // history hospitals are inserted at index 0. For arrival order A (history), B, C
        // (history), the bucket becomes [C, A, B].
        for (HosVo vo : list) {

            if (!StringUtil.isEmpty(vo.level)) {
                String level = vo.level;
                if (HosLevelmap.containsKey(level)) {
                    if (isHis(vo.orgId))//以前去过的院区
                        HosLevelmap.get(level).add(0, vo);
                    else
                        HosLevelmap.get(level).add(vo);
                } else {//第一次添加
                    List<HosVo> list1 = new ArrayList<>();
                    if (isHis(vo.orgId))//以前去过的院区
                        list1.add(0, vo);
                    else
                        list1.add(vo);
                    HosLevelmap.put(level, list1);
                }
            }
            if (!StringUtil.isEmpty(vo.nature)) {
                String nature = vo.nature;
                if (HosNaturemap.containsKey(nature)) {
                    if (isHis(vo.orgId))//以前去过的院区
                        HosNaturemap.get(nature).add(0, vo);
                    else
                        HosNaturemap.get(nature).add(vo);
                } else {//第一次添加
                    List<HosVo> list2 = new ArrayList<>();
                    if (isHis(vo.orgId))//以前去过的院区
                        list2.add(0, vo);
                    else
                        list2.add(vo);
                    HosNaturemap.put(nature, list2);
                }
            }
            // History hospitals go first regardless of level; the others go by the first character
            // of level, '1', '2' or '3'. A hospital with a null level or any other leading
            // character is left out of the result.
            if (isHis(vo.orgId)) {
                hisResult.add(vo);
            } else {

                if (vo.level != null) {
                    if (vo.level.startsWith("1"))
                        one.add(vo);
                    if (vo.level.startsWith("2"))
                        two.add(vo);
                    if (vo.level.startsWith("3"))
                        three.add(vo);
                }

            }
        }

        // Each group is sorted by numeric level ascending; the concatenation below puts history,
        // then level "3…", then "2…", then "1…".
        sort(one);
        sort(two);
        sort(three);

        // Grade labels are "全部" followed by the distinct full level names; their order comes from
        // a HashSet and is not fixed.
        levelFilters.add("全部");
        levelFilters.addAll(getLevels(list));

        List<String> natureStrs = new ArrayList<>();
        for (String nature : levelFilters) {
            String s = ModelCache.getInstance().getHosNatureStr(nature);
            natureStrs.add(s);
        }

        // Category labels follow the same pattern using the nature names.
        natureFilters.add("全部");
        natureFilters.addAll(getNatures(list));

        // For input [X (level 21), Y (history, level 11), Z (level 31)], results is [Y, Z, X].
        results.addAll(hisResult);
        results.addAll(three);
        results.addAll(two);
        results.addAll(one);

        hisResult.clear();
        three.clear();
        two.clear();
        one.clear();
        System.gc();

        return results;
    }

    /**
     * rmyy equal to "3" puts a hospital in hots; yybs "1" puts it in wqs and "2" in szs; alls gets
     * every hospital in the original order.
     */
    private void dealDataSec(List<HosVo> list) {
        for (HosVo vo : list) {
            if (!StringUtil.isEmpty(vo.rmyy) && vo.rmyy.equals("3")) {
                hots.add(vo);
            }
            if (!StringUtil.isEmpty(vo.yybs)) {
                if (vo.yybs.equals("1")) {
                    wqs.add(vo);
                }
                if (vo.yybs.equals("2")) {
                    szs.add(vo);
                }
            }
        }
        alls.addAll(list);
    }

    /**
     * Maps each raw level through ModelCache to its full name; null or empty names are dropped and
     * duplicates collapse in the set.
     */
    public Set<String> getLevels(List<HosVo> list) {
        Set<String> levelStrs = new HashSet<String>();
        for (HosVo vo : list) {
            String level = ModelCache.getInstance().getHosFullLevelStr(vo.level);
            if (level != null && !level.equals("")) {
                levelStrs.add(level);
            }
        }
        return levelStrs;
    }

    /**
     * Same as getLevels, but for nature codes.
     */
    public Set<String> getNatures(List<HosVo> list) {
        Set<String> natureStrs = new HashSet<String>();
        for (HosVo vo : list) {
            String natureStr = ModelCache.getInstance().getHosNatureStr(vo.nature);
            if (natureStr != null && !natureStr.equals("")) {
                natureStrs.add(natureStr);
            }
        }
        return natureStrs;
    }

    /**
     * Sorts the given list in place, ascending by integer level, and returns the same list. Every
     * level must be a decimal integer string, otherwise Integer.parseInt throws
     * NumberFormatException; for example, "21" sorts before "31".
     */
    private List<HosVo> sort(List<HosVo> list) {
        Collections.sort(list, new Comparator<HosVo>() {
            @Override
            public int compare(HosVo lhs, HosVo rhs) {
                int level1 = Integer.parseInt(lhs.level);
                int level2 = Integer.parseInt(rhs.level);
                return (level1 > level2) ? 1 : (level1 < level2) ? -1 : 0;
            }
        });
        return list;
    }

    /**
     * On first use, loads the history departments once and collects their org ids; later calls
     * only do a contains check on that list.
     */
    public boolean isHis(String orgId) {
        if (hisId == null) {
            hisId = new ArrayList<>(3);
            List<DeptModelVo> deptList = LocalDataUtil.getInstance().getHistiryDepts(baseContext);
            for (DeptModelVo vo : deptList) {
                hisId.add(vo.orgId);
            }
        }
        return hisId.contains(orgId);
    }

    /**
     * The type parameter here shadows the field: 0 is the grade popup, anything else the category
     * popup. Each popup is created on first call; with show true it rotates the arrow, drops down
     * under the filter bar and highlights the label.
     */
    private void showPopupWindow(boolean show, int type) {
        if (type == 0) {
            if (popView_grade == null) {
                popView_grade = createPopWindow(type);
            }
            if (show) {
                arrowAnim(show, iv_grade);
                popView_grade.showAsDropDown(ll_filter);
                tv_grade.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else {
            if (popView_category == null) {
                popView_category = createPopWindow(type);
            }
            if (show) {
                arrowAnim(show, iv_category);
                popView_category.showAsDropDown(ll_filter);
                tv_category.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }

    /**
     * Opening rotates the arrow from 0 to 180 degrees and, once the rotation ends, shows
     * layoutView at half alpha as a dim overlay. Closing rotates it back; the overlay is hidden by
     * the popup's dismiss listener.
     */
    private void arrowAnim(boolean show, ImageView iv) {
        if (show) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(iv, "rotation", 0F, 180F);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewHelper.setAlpha(layoutView, 0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            anim.start();
        } else {
            ObjectAnimator anim = ObjectAnimator.ofFloat(iv, "rotation", 180F, 0F);
            anim.start();
        }

    }

    /**
     * Combines both popup choices; type says which one just changed (0 means grade). If both are
     * "全部" the adapter resets. Otherwise filtering starts from the changed dimension's bucket, or
     * from all adapter data when the name has no ChoiceItem. It is then narrowed by the other
     * dimension's code.
     */
    private void filterHos(int type) {
        String category = categoryfilterAdater.getCurrentFilter();
        String level = gradefilterAdater.getCurrentFilter();
        if ("全部".equals(category) && "全部".equals(level)) {
            adapter.filterReset();
        } else {
            ChoiceItem levelChoice = ModelCache.getInstance().getFullLevelByName(level);
            ChoiceItem natureChoice = ModelCache.getInstance().getNatureByName(category);

            if (type == 0) {//分级
                List<HosVo> list;
                if (levelChoice != null) {
                    list = HosLevelmap.get(levelChoice.index);
                } else {
                    list = adapter.getAllDatas();
                }

                // With no narrowing possible, the bucket is passed as is, which may be null.
                // Example: a level bucket of five hospitals, two of which match the chosen nature
                // index, gives doFilter those two.
                if ("全部".equals(category)
                        || list == null
                        || natureChoice == null) {
                    adapter.doFilter(list);
                } else {
                    List<HosVo> result = new ArrayList<HosVo>();
                    for (HosVo vo : list) {
                        if (natureChoice.index.equals(vo.nature)) {
                            result.add(vo);
                        }
                    }
                    adapter.doFilter(result);
                }
            } else {
                List<HosVo> list;
                if (natureChoice != null) {
                    list = HosNaturemap.get(natureChoice.index);
                } else {
                    list = adapter.getAllDatas();
                }
                // Mirror of the grade branch. If the grade is reset to "全部" while a category is
                // set, the nature bucket is used and passed unchanged.
                if ("全部".equals(level)
                        || list == null
                        || levelChoice == null) {
                    adapter.doFilter(list);
                } else {
                    List<HosVo> result = new ArrayList<HosVo>();
                    for (HosVo vo : list) {
                        if (levelChoice.index.equals(vo.level)) {
                            result.add(vo);
                        }
                    }
                    adapter.doFilter(result);
                }

            }
        }
    }

    /**
     * Both popups inflate the same layout; the type picks which list setup runs. The window is
     * focusable and touchable outside, so a tap elsewhere dismisses it.
     */
    public PopupWindow createPopWindow(int type) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_hos_filter, null);
        if (type == 0) {
            initViewGrade(view);
        } else {
            initViewCategory(view);
        }
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // 这里如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // On dismiss, the arrow rotates back, the label returns to normal colour and the dim
        // overlay is hidden, whichever way the popup was closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (type == 0) {//分级
                    arrowAnim(false, iv_grade);
                    tv_grade.setTextColor(getResources().getColor(R.color.black_text));
                } else {//分类
                    arrowAnim(false, iv_category);
                    tv_category.setTextColor(getResources().getColor(R.color.black_text));
                }
                layoutView.setVisibility(View.GONE);
            }
        });
        return popupWindow;
    }

    /**
     * The popup list uses levelFilters directly, so rows added by dealData appear after
     * notifyDataSetChanged.
     */
    private void initViewGrade(View view) {
        final List<String> filters = levelFilters;

        lv_gradefilter = (ListView) view.findViewById(R.id.list);
        gradefilterAdater = new FilterAdapter(baseContext, filters, 1);
        gradefilterAdater.setCurrentFilter("全部");
        lv_gradefilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filter = filters.get(position);
                String lastTag = gradefilterAdater.getCurrentFilter();
                // Tapping the current choice only closes the popup. A new choice updates the
                // adapter and label, closes the popup, then refilters with type 0 so filterHos
                // sees the new current filter.
                if (lastTag.equals(filter)) {
                    popView_grade.dismiss();
                } else {
                    gradefilterAdater.setCurrentFilter(filter);
                    if ("全部".equals(filter))
                        tv_grade.setText("全部等级");
                    else
                        tv_grade.setText(filter);
                    gradefilterAdater.notifyDataSetChanged();
                    popView_grade.dismiss();
                    filterHos(0);
                }
            }
        });
        lv_gradefilter.setAdapter(gradefilterAdater);
    }

    /**
     * Category counterpart of initViewGrade, backed by natureFilters.
     */
    private void initViewCategory(View view) {
        final List<String> filters = natureFilters;

        lv_categoryfilter = (ListView) view.findViewById(R.id.list);
        categoryfilterAdater = new FilterAdapter(baseContext, filters, 1);
        categoryfilterAdater.setCurrentFilter("全部");
        lv_categoryfilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filter = filters.get(position);
                String lastTag = categoryfilterAdater.getCurrentFilter();
                if (lastTag.equals(filter)) {
                    popView_category.dismiss();
                } else {
                    categoryfilterAdater.notifyDataSetChanged();
                    if ("全部".equals(filter))
                        tv_category.setText("全部类型");
                    else
                        tv_category.setText(filter);
                    // The current filter must be set before filterHos(1) runs, since filterHos
                    // reads both adapters' current filters.
                    categoryfilterAdater.setCurrentFilter(filter);
                    popView_category.dismiss();

                    filterHos(1);
                }
            }
        });
        lv_categoryfilter.setAdapter(categoryfilterAdater);
    }

    class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... arg0) {
            List<Object> list = new ArrayList<Object>();
            list.add("hcn.wuzhong");
            list.add("0101");
            list.add("0");
            list.add("0");
            // Calls getOrgByServiceCodeByHasCode on hcn.serviceOpen with four fixed arguments and
            // parses the reply as a list of PMSelectHospitalVo.
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest",
                    "hcn.serviceOpen", "getOrgByServiceCodeByHasCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> listResultModel) {
            closeLoadingDialog();
            // Only a result with statue 1 and a non-empty list is shown; anything else gives a
            // toast and leaves the list empty.
            if (listResultModel.statue == 1 && listResultModel.list != null && listResultModel.list.size() > 0) {
                showData(listResultModel.list);
            } else {
                Toast.makeText(baseContext, "暂无开通预约挂号的医院", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still running so its callbacks do not touch views after the activity
        // is gone.
        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open search box and consumes the key; otherwise normal back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class SearchTask extends AsyncTask<String, Void, List<HosVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected List<HosVo> doInBackground(String... params) {
            List<HosVo> list = new ArrayList<HosVo>();
            // Searches the main adapter's full data set, which is the list currently loaded into
            // it, not datas.
            List<HosVo> datas = adapter.getAllDatas();
            if (datas != null && datas.size() > 0) {
                for (HosVo vo : datas) {
                    // Plain case-sensitive substring test on fullName; for example, the term "人民"
                    // matches any name containing those two characters.
                    if (-1 != vo.fullName.indexOf(params[0])) {
                        list.add(vo);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<HosVo> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                searchAdapter.addData(result);
            } else {
                // An empty result clears the search list and shows a toast.
                searchAdapter.addData(null);
                Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
            }

            searchBox.showLoading(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session timing for analytics start here and end in onPause.
        MobclickAgent.onPageStart("AppointByHosActivity"); //统计页面
        MobclickAgent.onResume(baseContext);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointByHosActivity");
        MobclickAgent.onPause(baseContext);
        //	收起软键盘
        hidekybroad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //是否显示挂号预约须知
        if ("yes".equals(TPreferences.getInstance().getStringData("showrule"))) {
            tv_appoint_rule.setVisibility(View.GONE);
        } else {
            tv_appoint_rule.setVisibility(View.VISIBLE);
            tv_appoint_rule.setOnClickListener(this);
        }
    }
}
