/*
 * Shows a hospital's bed availability: it loads the departments, rooms and beds for the
 * organisation passed in the intent, shows the totals, and fills an expandable list that the user
 * can narrow by department and room type through two drop-down popups. onCreate binds the views
 * and starts GetDataTask. When the response arrives, onPostExecute replaces list, calls initFilter
 * to build the choice sets, and refreshes BedAdapter. Each popup is built once, on first click,
 * from the sets as they stand then. A choice in either popup calls filterRoom with its new value
 * and the other adapter's current choice, and filterRoom hands its result to BedAdapter.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.map.BedAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.map.BedDeptVo;
import com.dallavan.hcn.pub.model.app.map.BedDetailVo;
import com.dallavan.hcn.pub.model.app.map.BedVo;
import com.dallavan.hcn.pub.util.StringUtils;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 床位查询
 */
public class BedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Organisation passed in under the extra "vo"; its fullName titles the action bar and its
     * orgId is the only query parameter.
     */
    private HosVo hosVo;
    private LinearLayout ll_filter;
    private RelativeLayout rl_dept, rl_room;
    private TextView tv_dept, tv_room, tv_all, tv_free;
    private ListView listView;
    /**
     * Department popup (grade) and room-type popup (category); each is created on first open and
     * reused afterwards.
     */
    private PopupWindow popView_grade, popView_category;
    private ImageView iv_dept, iv_room;
    private FloatingGroupExpandableListView expand_bed;
    /**
     * Hold the current selection for each filter. initFilter sets placeholders so filterRoom can
     * read both selections before either popup is opened, and createPopWindow later replaces the
     * adapter it builds.
     */
    public FilterAdapter gradefilterAdater, categoryfilterAdater;
    public ListView lv_gradefilter, lv_categoryfilter;
    private View layoutView;
    public GetDataTask getDataTask;
    /**
     * Insertion-ordered sets with no duplicates; the "all" entry is added first, so it heads each
     * popup's list.
     */
    public Set<String> deptFilters = new LinkedHashSet<>();
    public Set<String> roomTypeFilters = new LinkedHashSet<>();
    /**
     * Whole loaded result; onPostExecute replaces it by reference rather than filling it.
     */
    public List<BedDeptVo> list = new ArrayList<>();//科室  房间  床位列表
    /**
     * Result of the last filterRoom call; in the unfiltered case it is the very same object as
     * list.
     */
    public List<BedDeptVo> currentFilterList = new ArrayList<>();//科室  房间  床位列表
    private BedAdapter bedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed);
        // Must be present, since findView reads its fullName straight away.
        hosVo = (HosVo) getIntent().getSerializableExtra("vo");
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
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
        actionBar.setTitle(hosVo.fullName);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        rl_dept = (RelativeLayout) findViewById(R.id.rl_dept);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        iv_dept = (ImageView) findViewById(R.id.iv_dept);
        rl_room = (RelativeLayout) findViewById(R.id.rl_room);
        tv_room = (TextView) findViewById(R.id.tv_room);
        iv_room = (ImageView) findViewById(R.id.iv_room);
        expand_bed = (FloatingGroupExpandableListView) findViewById(R.id.expand_bed);
        layoutView = findViewById(R.id.layoutView);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_free = (TextView) findViewById(R.id.tv_free);
    }

    private void initData() {
        rl_dept.setOnClickListener(this);
        rl_room.setOnClickListener(this);
        // The adapter starts with the empty initial list; onPostExecute later passes the loaded
        // list through refresh.
        bedAdapter = new BedAdapter(list);
        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(bedAdapter);
        expand_bed.setAdapter(wrapperAdapter);
        expand_bed.setGroupIndicator(null);
        // Loading runs off the main thread; views are already bound, so onPostExecute can fill
        // them.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dept:
                // The second argument selects the popup: 0 for departments, anything else for room
                // types.
                showPopupWindow(true, 0);
                break;
            case R.id.rl_room:
                showPopupWindow(true, 1);
                break;
        }
    }

    //科室与房间过滤
    public void filterRoom(String deptfilter, String roomfilter) {
        // Builds a fresh list from list using the two chosen display strings, then refreshes the
        // adapter. Room types are compared by their display text from ModelCache, the same mapping
        // initFilter uses to make the choices. Example: dept A has beds of types X and Y, and dept
        // B has only Y. Choosing all departments and X yields just A, holding only its X beds,
        // with A's full deptTotalBeds kept.
        currentFilterList = new ArrayList<>();
        if (deptfilter.equals("全部科室") && roomfilter.equals("全部房型")) {
            //全部显示
            currentFilterList = list;
        } else if (deptfilter.equals("全部科室")) {
            //筛选房型  获取科室全部信息
            for (int i = 0; i < list.size(); i++) {
                // Matching beds go into a new BedDeptVo, so the loaded departments keep their full
                // detail lists for later filters; departments with no match are dropped.
                List<BedDetailVo> bedDetailVoList = new ArrayList<>();
                for (int j = 0; j < list.get(i).details.size(); j++) {
                    if (roomfilter.equals(ModelCache.getInstance().getRoomtTypeStr(list.get(i).details.get(j).roomType))) {
                        bedDetailVoList.add(list.get(i).details.get(j));
                    }
                }
                if (bedDetailVoList.size() > 0) {
                    BedDeptVo bedDeptVo = new BedDeptVo();
                    bedDeptVo.localDeptId = list.get(i).localDeptId;
                    bedDeptVo.localDeptName = list.get(i).localDeptName;
                    bedDeptVo.deptTotalBeds = list.get(i).deptTotalBeds;
                    bedDeptVo.details = bedDetailVoList;
                    currentFilterList.add(bedDeptVo);
                }
            }
        } else if (roomfilter.equals("全部房型")) {
            //筛选科室  全部房型
            for (int i = 0; i < list.size(); i++) {
                // A department-only filter reuses the original objects, because their details need
                // no trimming; every department whose name matches is kept.
                BedDeptVo bedDeptVo = list.get(i);
                if (deptfilter.equals(bedDeptVo.localDeptName)) {
                    currentFilterList.add(bedDeptVo);
                }
            }
        } else {
            //房型  科室同时过滤
            for (int i = 0; i < list.size(); i++) {
                // Both must hold: the name equals the chosen department, and then each bed's type
                // text equals the chosen type.
                if (deptfilter.equals(list.get(i).localDeptName)) {
                    List<BedDetailVo> bedDetailVoList = new ArrayList<>();
                    for (int j = 0; j < list.get(i).details.size(); j++) {
                        if (roomfilter.equals(ModelCache.getInstance().getRoomtTypeStr(list.get(i).details.get(j).roomType))) {
                            bedDetailVoList.add(list.get(i).details.get(j));
                        }
                    }
                    if (bedDetailVoList.size() > 0) {
                        BedDeptVo bedDeptVo = new BedDeptVo();
                        bedDeptVo.localDeptId = list.get(i).localDeptId;
                        bedDeptVo.localDeptName = list.get(i).localDeptName;
                        bedDeptVo.deptTotalBeds = list.get(i).deptTotalBeds;
                        bedDeptVo.details = bedDetailVoList;
                        currentFilterList.add(bedDeptVo);
                    }
                }
            }
        }
        // An empty result is passed on as is, so the list shows nothing when no bed matches.
        bedAdapter.refresh(currentFilterList);
    }

    /**
     * Both callers pass show as true; with false the popup would only be created, not shown.
     */
    private void showPopupWindow(final boolean show, final int type) {
        if (type == 0) {
            if (popView_grade == null) {//popView==null 避免重复创建
                popView_grade = createPopWindow(type);//创建popWindow
            }
            if (show) {
                // The arrow animation also shows the dim overlay once it finishes.
                arrowAnim(show, iv_dept);
                popView_grade.showAsDropDown(ll_filter);
                tv_dept.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else {
            if (popView_category == null) {//popView==null 避免重复创建
                popView_category = createPopWindow(type);//创建popWindow
            }
            if (show) {
                arrowAnim(show, iv_room);
                popView_category.showAsDropDown(ll_filter);
                tv_room.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }

    //箭头动画
    private void arrowAnim(boolean show, ImageView iv) {
        // Opening turns the arrow from 0 to 180 degrees and, when that ends, shows layoutView at
        // half opacity. Closing turns it back from 180 to 0 and leaves the overlay to the dismiss
        // listener.
        if (show) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(iv, "rotation", 0f, 180f);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    ViewHelper.setAlpha(layoutView, 0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            anim.start();
        } else {
            ObjectAnimator anim = ObjectAnimator.ofFloat(iv, "rotation", 180f, 0f);
            anim.start();
        }
    }

    public PopupWindow createPopWindow(final int type) {
        // Both popups inflate the same filter layout; only the initializer chosen by type differs.
        View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_hos_filter, null);
        if (type == 0) {
            initViewGrade(view);
        } else {
            initViewCategory(view);
        }
        //width,height
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置外部可点击
        popupWindow.setOutsideTouchable(true);
        //设置弹出窗体的背景，使点击返回键的时候有用
        popupWindow.setAnimationStyle(R.style.popAnims);
        // Fully transparent, so the popup's own layout sets its look.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // Runs on any dismissal (a choice, an outside touch or back) and restores the arrow, the
        // title colour and the hidden overlay for the popup's type.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (type == 0) {
                    arrowAnim(false, iv_dept);
                    tv_dept.setTextColor(getResources().getColor(R.color.black_text));
                } else {
                    arrowAnim(false, iv_room);
                    tv_room.setTextColor(getResources().getColor(R.color.black_text));
                }
                layoutView.setVisibility(View.GONE);
            }
        });
        return popupWindow;
    }

    private void initViewGrade(View view) {
        // Copy of the set taken when the popup is first built; click positions index into this
        // copy.
        final List<String> filters = new ArrayList<>(deptFilters);
        // Replaces the placeholder adapter from initFilter; the new one also starts on "全部科室".
        gradefilterAdater = new FilterAdapter(baseContext, filters, 1);
        gradefilterAdater.setCurrentFilter("全部科室");
        lv_gradefilter = (ListView) view.findViewById(R.id.list);
        lv_gradefilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filter = filters.get(position);
                String lastTag = gradefilterAdater.getCurrentFilter();
                // Choosing the current value only closes the popup and skips refiltering.
                if (lastTag.equals(filter)) {
                    popView_grade.dismiss();
                } else {
                    gradefilterAdater.setCurrentFilter(filter);
                    tv_dept.setText(filter);
                    gradefilterAdater.notifyDataSetChanged();
                    popView_grade.dismiss();
                    //筛选科室
                    filterRoom(filter, categoryfilterAdater.getCurrentFilter());
                }
            }
        });
        lv_gradefilter.setAdapter(gradefilterAdater);
    }

    private void initViewCategory(View view) {
        // Same pattern as the department popup, using the room-type set and the "全部房型" default.
        final List<String> filters = new ArrayList<>(roomTypeFilters);
        lv_categoryfilter = (ListView) view.findViewById(R.id.list);
        categoryfilterAdater = new FilterAdapter(baseContext, filters, 1);
        categoryfilterAdater.setCurrentFilter("全部房型");
        lv_categoryfilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The department side of the filter comes from gradefilterAdater, which initFilter
                // guarantees is set.
                String filter = filters.get(position);
                String lastTag = categoryfilterAdater.getCurrentFilter();
                if (lastTag.equals(filter)) {
                    popView_category.dismiss();
                } else {
                    categoryfilterAdater.notifyDataSetChanged();
                    tv_room.setText(filter);
                    categoryfilterAdater.setCurrentFilter(filter);
                    popView_category.dismiss();
                    //筛选房型
                    filterRoom(gradefilterAdater.getCurrentFilter(), filter);
                }
            }
        });
        lv_categoryfilter.setAdapter(categoryfilterAdater);
    }

    public void initFilter() {
        // The "all" entries go in first; because these are sets, repeated calls add no duplicates.
        deptFilters.add("全部科室");
        roomTypeFilters.add("全部房型");
        if (!StringUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                // Department names come straight from the data, so two departments with the same
                // name share one choice.
                deptFilters.add(list.get(i).localDeptName);
                for (int j = 0; j < list.get(i).details.size(); j++) {
                    BedDetailVo vo = list.get(i).details.get(j);
                    // Only types whose display text is non-empty become choices.
                    String roomType = ModelCache.getInstance().getRoomtTypeStr(vo.roomType);
                    if (!TextUtils.isEmpty(roomType)) {
                        roomTypeFilters.add(roomType);
                    }
                }
            }
        } else {
            //没查到数据填充类型字典
            for (ChoiceItem choiceItem : ModelCache.getInstance().getRoomTypeList()) {
                // With no beds loaded, the room-type choices come from the cached type list
                // instead of the data.
                roomTypeFilters.add(choiceItem.itemName);
            }
        }

        // Placeholder adapters with default selections, so filterRoom has both current values even
        // if a popup was never opened.
        gradefilterAdater = new FilterAdapter();
        gradefilterAdater.setCurrentFilter("全部科室");
        categoryfilterAdater = new FilterAdapter();
        categoryfilterAdater.setCurrentFilter("全部房型");
    }

    /**
     * 根据机构id查询当前机构床位信息
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<BedVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<BedVo>> doInBackground(Void... params) {
            // The request body is a list holding a single map that carries orgId.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgId", hosVo.orgId);
            list.add(map);
            return HttpApi.parserArray(BedVo.class, "*.jsonRequest",
                    "hcn.bedService", "queryBedsList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<BedVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 is treated as success; any other value shows the server's message.
            // initFilter runs on every path, so the filter adapters always exist afterwards.
            if (result.statue == 1) {
                List<BedVo> bedlist = result.list;
                // A null or empty list leaves the totals untouched and shows a no-beds notice.
                if (bedlist == null || bedlist.size() <= 0) {
                    initFilter();
                    Toast.makeText(baseContext, "暂无床位可查询", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the first BedVo is read; it supplies the totals and the department
                    // list.
                    tv_all.setText("" + bedlist.get(0).totalBeds);
                    tv_free.setText("" + bedlist.get(0).emptyBeds);
                    if (bedlist.get(0).deptList != null) {
                        list = bedlist.get(0).deptList;
                        initFilter();
                        bedAdapter.refresh(list);
                        // Opens the first department group so its beds are visible at once.
                        expand_bed.expandGroup(0);
                    } else {
                        initFilter();
                    }
                }
            } else {
                initFilter();
                Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume calls here are paired with the end and pause calls in onPause.
        MobclickAgent.onPageStart("BedActivity");//统计页面
        MobclickAgent.onResume(baseContext);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BedActivity");
        MobclickAgent.onPause(baseContext);
    }
}
