/*
 * Lists the hospitals one level above a community hospital so the user can pick one, and returns
 * the pick to the caller. A pull-down refresh calls queryNextStepSignOrg with the community org
 * id. dealList keeps only the level asked for and caches the kept rows in originData. The search
 * bar filters the adapter from that cache and restores it on cancel. Tapping a row ends the screen
 * with RESULT_OK and the chosen OrganizationBean under Key1.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.SearchBarLayout;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.base.MyBaseRecycleActivity;
import com.dallavan.hcn.pub.model.OrganizationBean;

import java.util.ArrayList;
import java.util.List;

public class OnePPPHospitalListActivity extends MyBaseRecycleActivity<OrganizationBean> {
    /**
     * Also used by callers as request codes, and as the Key2 extra that selects which level
     * dealList keeps.
     */
    public static final int CHOOSE_DISTINCT = 125;
    public static final int CHOOSE_CITY = 126;
    OrganizationBean distinctHos;
    EditText edit;
    /**
     * Rows kept by the last dealList. Search results are built from it and cancel restores it, so
     * searching needs no new request.
     */
    private List<OrganizationBean> originData;
    private String orgId;
    private int chooseType;
    private SearchBarLayout mSearchBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hos_list;
    }

    @Override
    protected void initUI() {
        addActionBar("选择医院");
        originData = new ArrayList<>();

        orgId = getIntent().getExtras().getString("Key1");
        // Defaults to 1 when Key2 is absent. 1 matches neither constant, so dealList would then
        // keep no rows.
        chooseType = getIntent().getExtras().getInt("Key2", 1);

        //实例化searchBar
        mSearchBar = (SearchBarLayout)$(R.id.SearchBarLayout);
        // 设置搜索
        edit = mSearchBar.getEditText();

        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // An empty query leaves the list as it is; returning true consumes the editor
                // action in every case.
                String key = edit.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    hiddenKeybord();
                    String searchTxt = v.getText().toString();
                    List<OrganizationBean> temp = new ArrayList<>();
                    for (OrganizationBean bean : originData) {
                        // Plain substring match on fullName: a query keeps every cached hospital
                        // whose full name contains the typed text anywhere.
                        if (bean.fullName.contains(searchTxt)) {
                            temp.add(bean);
                        }
                    }
                    getAdapter().clear();
                    getAdapter().addItems(temp);
                }
                return true;
            }
        });

        mSearchBar.setCancelSearchLayout(new SearchBarLayout.OnCancelSearchLayout() {
            @Override
            public void OnCancel() {
                // Cancel puts the whole cached list back, undoing any filter.
                getAdapter().clear();
                getAdapter().addItems(originData);
            }
        });
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter<OrganizationBean> initAdapter() {
        return new BaseAdapter<OrganizationBean>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.adapter_hos_item;
            }

            @Override
            public void bindView(View view, int position, OrganizationBean bean) {
                setText(view, R.id.title, bean.fullName);
                setText(view, R.id.rank, getHosLevelTxt(bean.level));
                // getHosLevelTxt returns an empty string for unknown codes, so the rank label is
                // hidden rather than shown blank.
                if (StringUtil.isEmpty(getHosLevelTxt(bean.level))) {
                    ViewHolder.get(view, R.id.rank).setVisibility(View.GONE);
                }
                setText(view, R.id.address, bean.address);

                View line = ViewHolder.get(view, R.id.line);
                View line2 = ViewHolder.get(view, R.id.line2);
                // Only the last row shows line2 in place of line.
                if (position == getList().size() - 1) {
                    VISIBLE(line2);
                    GONE(line);
                }
                setOnClick(view, bean, position);
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int state) {
        Intent intent = new Intent();
        // The bean goes back under Key1, the key OnePPPChooseHospitalActivity reads in
        // onActivityResult.
        intent.putExtra("Key1", (OrganizationBean) obj);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        List<Object> list = new ArrayList<>();
        list.add(orgId);
        // The community org id is the only query argument; the results pass through dealList
        // before display.
        getData(OrganizationBean.class, "*.jsonRequest", "fds.myResidentDoctorService", "queryNextStepSignOrg", list, 2, false);
    }

    /**
     * Left empty, so pulling up loads nothing more; all rows come from the pull-down request.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public List<OrganizationBean> dealList(List<OrganizationBean> list) {
        List<OrganizationBean> data = new ArrayList<>();
        for (OrganizationBean bean : list) {
            // District picks keep areaLevel "2" and city picks keep "3". Each bean needs a
            // non-null areaLevel, since equals is called on it.
            if (chooseType == CHOOSE_DISTINCT) {
                if (bean.areaLevel.equals("2"))
                    data.add(bean);
            } else if (chooseType == CHOOSE_CITY) {
                if (bean.areaLevel.equals("3"))
                    data.add(bean);
            }
        }
        // The cache is replaced, not appended, so a second refresh does not duplicate rows in
        // search results.
        originData.clear();
        originData.addAll(data);
        return super.dealList(data);
    }

    // 医院等级代码转为显示文字
    public String getHosLevelTxt(String tag) {
        // The first digit of the code gives the level 1 to 3, and the second digit the grade
        // within it; a 0 in the second place means the level alone, so "30" gives the plain
        // level-three label. Any unlisted code, such as "99", returns the empty string. tag must
        // be non-null.
        String txt = "";
        if (tag.equals("10")) {
            txt = "一级";
        } else if (tag.equals("11")) {
            txt = "一级甲等";
        } else if (tag.equals("12")) {
            txt = "一级乙等";
        } else if (tag.equals("13")) {
            txt = "一级丙等";
        } else if (tag.equals("20")) {
            txt = "二级";
        } else if (tag.equals("21")) {
            txt = "二级甲等";
        } else if (tag.equals("22")) {
            txt = "二级乙等";
        } else if (tag.equals("23")) {
            txt = "二级丙等";
        } else if (tag.equals("30")) {
            txt = "三级";
        } else if (tag.equals("31")) {
            txt = "三级特等";
        } else if (tag.equals("32")) {
            txt = "三级甲等";
        } else if (tag.equals("33")) {
            txt = "三级乙等";
        } else if (tag.equals("34")) {
            txt = "三级丙等";
        }
        return txt;
    }
}
