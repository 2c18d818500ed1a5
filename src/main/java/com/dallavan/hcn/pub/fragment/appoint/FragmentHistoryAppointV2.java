/*
 * Shows one tab of appointment history in a recycler list. A GetDataTask fetches the records from
 * the odsRegprepareService getHistoryRegprepare call and sorts them newest first. It then either
 * shows all of them (type 0) or passes them to dealwithData, which keeps only the group tied to
 * types 1 to 3. The inline adapter turns each record into a row with submit time, hospital, doctor
 * or department, patient label, visit period and a colored status label. Pull-down refresh and
 * LoadData start loads, and each new load cancels the previous task instead of waiting for it.
 * onListItemPartClick opens AppointDetailActivity with the clicked record.
 */
package com.dallavan.hcn.pub.fragment.appoint;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointDetailActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 预约历史记录页
 */
public class FragmentHistoryAppointV2 extends MyBaseRecycleFragment {

    int type;

    public int getType() {
        return type;
    }

    @Override
    protected void initUI() {
        // getArguments() must be non-null; a missing "type" reads as 0, the unfiltered list. The
        // title bar is then hidden for this tab.
        type = this.getArguments().getInt("type");
        GONE($(R.id.title_bar_layout));
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<AppointHistoryVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.layout_appoint_history_item2;
            }

            @Override
            public void bindView(View view, int position, AppointHistoryVo item) {
                //提交时间
                setText(view, R.id.tv_createdatefmt, "提交时间："+DateUtil.formatDateStr(item.regDt,
                        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                //医院名称
                setText(view, R.id.tv_hospname, item.organizationName);
                //科室
                String dept = item.deptRegName;
                // With a doctorName, the doctor goes in tv_docname and the department in
                // tv_deptname. If doctorLevel is set, the department is prefixed by the title text
                // ModelCache maps that level to, plus two spaces: title "T" and department "D"
                // give "T  D".
                if (!StringUtil.isEmpty(item.doctorName)) {
                    //docName
                    setText(view, R.id.tv_docname, item.doctorName);
                    //医生职称
                    if (!TextUtils.isEmpty(item.doctorLevel)) {
                        String level = ModelCache.getInstance().getDoctorTitleStr(item.doctorLevel);
                        dept = level + "  " + dept;
                    }
                    setText(view, R.id.tv_deptname, dept);
                } else {
                    // When there is no doctor, the department takes the doctor name slot and
                    // tv_deptname is cleared.
                    setText(view, R.id.tv_docname, dept);
                    setText(view, R.id.tv_deptname, "");
                }

                ImageView iv_appoint_org = (ImageView) ViewHolder.get(view, R.id.iv_appoint_org);
                ImageView iv_appoint_regtime = (ImageView) ViewHolder.get(view, R.id.iv_appoint_regtime);
                // Rows are reused, so both icons are re-enabled and iv_evaluate is hidden on every
                // bind. Without this, a row last bound to a no-show or cancelled record would keep
                // its icons disabled, or an evaluated badge would linger.
                iv_appoint_org.setEnabled(true);
                iv_appoint_regtime.setEnabled(true);
                //就诊人信息（姓名（类别-证件号））
                String regName = "";
                if (!StringUtil.isEmpty(item.identityType)) {
                    regName = item.regName + "(" +
                            ModelCache.getInstance().getPayType(item.identityType) + "-" +
                            CommonUtil.getCardStr(item.identityNo) + ")";
                }
                if (!StringUtil.isEmpty(item.cardNo) && !StringUtil.isEmpty(item.cardType)) {
                    regName = item.regName + "(" +
                            ModelCache.getInstance().getCardTypeStr(item.cardType) + "-" +
                            CommonUtil.getCardStr(item.cardNo) + ")";
                }
                setText(view, R.id.tv_regname, regName);
                //添加就诊日期
                String date = DateUtil.formatDateStr(item.startDt,
                        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                String startDt = DateUtil.formatDateStr(item.startDt,
                        "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String endDt = DateUtil.formatDateStr(item.endDt,
                        "yyyy-MM-dd HH:mm:ss", "HH:mm");
                //时间段
                setText(view, R.id.tv_timeperiod, date + " " +
                        startDt + " - " + endDt);
                //是否已评价标识
                FragmentHistoryAppointV2.this.GONE(ViewHolder.get(view, R.id.iv_evaluate));
                TextView tv_regpwd = (TextView) ViewHolder.get(view, R.id.tv_regpwd);
                //已完结
                if ("1".equals(item.clinicFlag)) {
                    if (item.evaluationFlag) {
                        FragmentHistoryAppointV2.this.VISIBLE(ViewHolder.get(view, R.id.iv_evaluate));
                        setTextView(tv_regpwd, "已评价", R.color.black_text);
                    } else {
                        setTextView(tv_regpwd, "已就诊", R.color.black_text);
                    }
                } else {
                    if ("1".equals(item.failFlag)) {
                        // 预约未就诊
                        setTextView(tv_regpwd, "预约未就诊", R.color.red_text);
                        iv_appoint_org.setEnabled(false);
                        iv_appoint_regtime.setEnabled(false);
                    } else if ("6".equals(item.status)) {
                        setTextView(tv_regpwd, "取消预约失败", R.color.red_text);
                    } else if ("2".equals(item.status)) {
                        setTextView(tv_regpwd, "预约成功", R.color.money_color);
                    } else if ("4".equals(item.status)) {
                        setTextView(tv_regpwd, "取消预约中", R.color.money_color);
                    } else if ("3".equals(item.status)) {
                        setTextView(tv_regpwd, "预约申请失败", R.color.red_text);
                    } else if ("5".equals(item.status)) {
                        setTextView(tv_regpwd, "已取消", R.color.red_text);
                        iv_appoint_org.setEnabled(false);
                        iv_appoint_regtime.setEnabled(false);
                    } else if ("1".equals(item.status)) {
                        setTextView(tv_regpwd, "预约申请中", R.color.money_color);
                    }
                }
                // The click target is the row's content view, carrying this record and its
                // position.
                setOnClick(ViewHolder.get(view, R.id.content), item, position);
            }

            // The color is looked up from resources on each call, so resourceId must be a color
            // resource id.
            private void setTextView(TextView textView, String explain, int resourceId) {
                textView.setText(explain);
                textView.setTextColor(mContext.getResources().getColor(resourceId));
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onListItemPartClick(View v, Object obj, int flag) {
        Bundle bundle = new Bundle();
        // obj must be an AppointHistoryVo; it goes into the bundle as a Serializable under "vo",
        // the same key FragmentHistoryAppoint uses.
        bundle.putSerializable("vo", (AppointHistoryVo) obj);
        IntentHelper.openClass(mContext, AppointDetailActivity.class, bundle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        LoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    public void LoadData() {
        // Loads only while the tab is visible to the user or once a first load has completed;
        // hasFirstLoad becomes true at the end of every onPostExecute. There is no in-flight
        // guard: a running task is cancelled and replaced.
        if (getUserVisibleHint() || hasFirstLoad) {
            AsyncTaskUtil.cancelTask(task);
            task = new GetDataTask();
            task.execute();
        }
    }

    GetDataTask task;

    private class GetDataTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<AppointHistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadView();
        }

        @Override
        protected ResultModel<ArrayList<AppointHistoryVo>> doInBackground(Void... args) {
            // The service is called with a single argument, an empty string.
            List<Object> params = new ArrayList<Object>();
            params.add("");
            return HttpApi2.parserArray(AppointHistoryVo.class,
                    "*.jsonRequest", "pcn.odsRegprepareService",
                    "getHistoryRegprepare", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointHistoryVo>> result) {
            super.onPostExecute(result);
            // A statue of 1 with rows shows them, and a statue of 1 with none clears the list and
            // shows the empty view. Any other statue shows the empty view with result.message, and
            // a null result uses "请求失败". Because showEmptyView replaces the text for types 0 to 3,
            // a passed message only appears for other types: type 2 with a server message still
            // reads "暂无待评价记录".
            if (result != null) {
                if (result.statue == 1) {
                    if (result != null && result.list != null && result.list.size() > 0) {
                        result.list = sort(result.list);
                        getRecyclerView().hideEmptyView();
                        if (type == 0) {
                            // Cleared only once an answer has arrived, so on an error the
                            // previous rows stay on screen beneath the empty view.
                            getAdapter().clear();
                            getAdapter().addItems(result.list);
                            //刷新标题评价个数
                            List<AppointHistoryVo> wait_evaluate = new ArrayList<AppointHistoryVo>();
                            for (AppointHistoryVo entity : result.list) {
                                if (!StringUtil.isEmpty(entity.clinicFlag) && "1".equals(entity.clinicFlag)) {
                                    if (!entity.evaluationFlag) {
                                        if (!StringUtils.isEmpty(entity.doctorName)){
                                            wait_evaluate.add(entity);
                                        }
                                    }
                                }
                            }
                            if (getParentFragment() instanceof  FragmentHosHistory){
                                ((FragmentHosHistory) getParentFragment()).refreshEvaluateCount(wait_evaluate.size());
                            }
                        } else {
                            dealwithData(result.list);
                        }

                    } else {
                        getAdapter().clear();
                        getRecyclerView().setEmptyView(showEmptyView("暂无记录"));
                    }
                } else {
                    getRecyclerView().setEmptyView(showEmptyView(result.message));
                }
            } else {
                getRecyclerView().setEmptyView(showEmptyView("请求失败"));
            }
            // onRefreshComplete and hasFirstLoad run on every outcome, including errors, so a
            // failed first load still lets later LoadData calls through.
            getRecyclerView().onRefreshComplete();
            hasFirstLoad = true;
        }
    }

    @Override
    public View showEmptyView(String mErrorToast) {
        // Any message passed in is replaced for types 0 to 3; only other types show the caller's
        // text.
        switch (type) {
            case 0:
                mErrorToast = "暂无预约记录";
                break;
            case 1:
                mErrorToast = "暂无待就诊记录";
                break;
            case 2:
                mErrorToast = "暂无待评价记录";
                break;
            case 3:
                mErrorToast = "暂无已完结记录";
                break;
            default:
                break;
        }
        return super.showEmptyView(mErrorToast);
    }


    /**
     * 按预约时间降序排序
     **/
    private ArrayList<AppointHistoryVo> sort(ArrayList<AppointHistoryVo> list) {
        // Records that both have a workDate are ordered by regDt as converted by
        // DateUtil.getDateTime: values of 2000 and 1000 compare as -1, putting the 2000 record
        // first.
        Collections.sort(list, new Comparator<AppointHistoryVo>() {
            @Override
            public int compare(AppointHistoryVo lhs,
                               AppointHistoryVo rhs) {
                int ret = 0;
                // Records with an empty or missing workDate sort after all others and count as
                // equal among themselves; the rest are ordered by regDt descending.
                boolean lhsEmpty = TextUtils.isEmpty(lhs.workDate);
                boolean rhsEmpty = TextUtils.isEmpty(rhs.workDate);
                if (lhsEmpty || rhsEmpty) {
                    return lhsEmpty == rhsEmpty ? ret : (lhsEmpty ? 1 : -1);
                } else {
                    long date1 = DateUtil.getDateTime(lhs.regDt);
                    long date2 = DateUtil.getDateTime(rhs.regDt);
                    if (date1 > date2) {
                        ret = -1;
                    } else if (date1 < date2) {
                        ret = 1;
                    } else {
                        ret = 0;
                    }
                    return ret;
                }
            }
        });
        return list;
    }

    /**
     * One pass sorts the records into groups. clinicFlag "1" goes to wait_evaluate if not yet
     * evaluated and a doctorName is set, otherwise to end. failFlag "1" goes to end. Anything else
     * goes by status: 2 or 6 to wait_consultation, 3 or 5 to end. Example: failFlag "1" with
     * status 2 lands in end, because failFlag is checked before status.
     */
    private void dealwithData(List<AppointHistoryVo> list) {
        List<AppointHistoryVo> wait_consultation = new ArrayList<AppointHistoryVo>();
        List<AppointHistoryVo> wait_evaluate = new ArrayList<AppointHistoryVo>();
        List<AppointHistoryVo> end = new ArrayList<AppointHistoryVo>();
        for (AppointHistoryVo entity : list) {
            if (!StringUtil.isEmpty(entity.clinicFlag) && "1".equals(entity.clinicFlag)) {
                if (entity.evaluationFlag) {
                    end.add(entity);
                } else {
                    if (entity.doctorName != null && !entity.doctorName.equals("")) {
                        wait_evaluate.add(entity);
                    } else {
                        end.add(entity);
                    }
                }
            } else if (!StringUtil.isEmpty(entity.failFlag) && "1".equals(entity.failFlag)) {
                end.add(entity);
            } else {
                // 预约未就诊的已放到已完结中，状态为1、4的不在这里分组
                if (entity.status.equals("2") || entity.status.equals("6")) {
                    wait_consultation.add(entity);
                } else if (entity.status.equals("3") || entity.status.equals("5")) {
                    end.add(entity);
                }
            }
        }
        // Only the group matching type is shown. The adapter is cleared first either way, so an
        // empty group leaves no old rows under the empty view, and the passed "" is replaced by
        // showEmptyView's per-type text.
        switch (type) {
            case 1:
                if (wait_consultation.size() == 0) {
                    getAdapter().clear();
                    getRecyclerView().setEmptyView(showEmptyView(""));
                } else {
                    getAdapter().clear();
                    getAdapter().addItems(wait_consultation);
                }
                break;
            case 2:
                if (wait_evaluate.size() == 0) {
                    getAdapter().clear();
                    getRecyclerView().setEmptyView(showEmptyView(""));
                } else {
                    getAdapter().clear();
                    getAdapter().addItems(wait_evaluate);
                }
                if (getParentFragment() instanceof FragmentHosHistory) {
                    ((FragmentHosHistory) getParentFragment()).refreshEvaluateCount(0);
                }
                break;
            case 3:
                if (end.size() == 0) {
                    getAdapter().clear();
                    getRecyclerView().setEmptyView(showEmptyView(""));
                } else {
                    getAdapter().clear();
                    getAdapter().addItems(end);
                }
                break;
            default:
                break;
        }
        // Ends the pull-refresh state; onPostExecute calls it again right after this returns.
        getRecyclerView().onRefreshComplete();
    }

}
