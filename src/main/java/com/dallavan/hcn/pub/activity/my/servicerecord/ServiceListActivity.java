/*
 * Shows the service packages of the user's signed family members. It runs two requests in order.
 * GetFamilyInfoTask loads the family and keeps only members whose signStatus is "1". sortFamily
 * then moves the member matching the "Key1" mpiId to the front, draws the avatar row and starts
 * GetPackageInfoTask for that first member. Tapping another avatar changes index, redraws the row
 * and loads that member's packages. Each package row opens ServiceHistoryListActivity with its
 * bean. The shared fields listData, index and familymenberVos connect these steps.
 */
package com.dallavan.hcn.pub.activity.my.servicerecord;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.servicerecord.ServicePackageBean;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceListActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_service_record);
        // The member to show first; if the extra is absent, getStringExtra gives null, no member
        // matches in sortFamily, and the first signed member is used.
        mpiId = getIntent().getStringExtra("Key1");
        initUI();
        // hideLoadView is called only when at least one signed member is found; every other
        // outcome shows the empty view instead.
        showLoadView();
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    @Override
    public void findView() {

    }

    private void initUI() {
        addActionBar("服务记录");
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llAll = (LinearLayout) findViewById(R.id.lin_all);

        // Starts empty so that getCount returns 0 until a package result arrives.
        listData = new ArrayList<ServicePackageBean>();
        listView = (ListView) findViewById(R.id.list);
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return listData.size();
            }

            @Override
            public Object getItem(int position) {
                return listData.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Rows are recycled, and the ViewHolder stored as the tag saves repeated
                // findViewById calls on reuse.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(ServiceListActivity.this).inflate(R.layout.adapter_service_package, null);
                    viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.line1 = convertView.findViewById(R.id.line1);
                    viewHolder.line2 = convertView.findViewById(R.id.line2);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                final ServicePackageBean bean = listData.get(position);
                viewHolder.tvName.setText(bean.spPackName);
                // When either date is empty, no colour is set and the name keeps the colour its
                // view already has.
                if (StringUtil.isEmpty(bean.currentDate) || StringUtil.isEmpty(bean.endDate)){
                }else {
                    try {
                        // DateFormat.parse(String) reads from the start and ignores trailing text,
                        // so a value such as "yyyy-MM-dd HH:mm:ss" also parses to its day.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = format.parse(bean.currentDate);
                        Date date2 = format.parse(bean.endDate);
                        // An end date on or after the current date gives dark text only when
                        // finished is "n"; any other finished value, or an end date already past,
                        // gives gray. For example, end equal to current with finished "n" gives
                        // #323232.
                        if (date2.after(date1)|| date2.equals(date1)) {
                            if (bean.finished.equals("n")) {
                                viewHolder.tvName.setTextColor(Color.parseColor("#323232"));
                            } else {
                                viewHolder.tvName.setTextColor(Color.parseColor("#999999"));
                            }
                        } else {
                            viewHolder.tvName.setTextColor(Color.parseColor("#999999"));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Only the last row shows line1; every other row shows line2.
                if (position == listData.size() - 1) {
                    viewHolder.line1.setVisibility(View.VISIBLE);
                    viewHolder.line2.setVisibility(View.GONE);
                } else {
                    viewHolder.line1.setVisibility(View.GONE);
                    viewHolder.line2.setVisibility(View.VISIBLE);
                }
                // The listener is set on every bind, so a recycled row opens the bean it currently
                // shows, not the one it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Key1", bean);
                        IntentHelper.openClass(mContext, ServiceHistoryListActivity.class, bundle);
                    }
                });
                return convertView;
            }

            class ViewHolder {
                TextView tvName;
                View line1, line2;
            }
        };
        listView.setAdapter(baseAdapter);
    }

    List<ServicePackageBean> listData;
    BaseAdapter baseAdapter;
    ListView listView;
    GetPackageInfoTask getPackageInfoTask;
    GetFamilyInfoTask getFamilyInfoTask;
    LinearLayout llHead, llAll;
    String mpiId;
    /**
     * Position in familymenberVos of the highlighted avatar. It starts at 0, which is the slot
     * sortFamily fills with the matching member.
     */
    int index = 0;
    /**
     * Holds only members with signStatus "1", rebuilt on each family result.
     */
    ArrayList<FamilymenberVo> familymenberVos;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(getPackageInfoTask);
    }

    /**
     * Called only when familymenberVos has at least one member, which makes get(0) valid. If one
     * member's mpiId equals the requested mpiId, it is moved to position 0 so it is highlighted
     * and loaded first; otherwise the order from the server is kept.
     */
    public void sortFamily() {
        FamilymenberVo vo = null;
        for (FamilymenberVo item : familymenberVos) {
            if (item.getMpiId().equals(mpiId)) {
                vo = item;
                break;
            }
        }
        if (vo != null) {
            familymenberVos.remove(vo);
            familymenberVos.add(0, vo);
        }
        initHead();
        getPackageInfoTask = new GetPackageInfoTask();
        getPackageInfoTask.execute(familymenberVos.get(0).getMpiId());
    }

    /**
     * 刷新家庭头像
     */
    private void initHead() {
        // Clearing first lets each call rebuild the whole row with the current highlight instead
        // of adding duplicates.
        llHead.removeAllViews();
        for (int i = 0; i < familymenberVos.size(); i++) {
            View item;
            TextView tv_nameHead;
            // The selected member gets the large layout with green text; all others get the small
            // layout with gray text.
            if (i == index) {
                item = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head, null);
                tv_nameHead = (TextView) item.findViewById(R.id.tv_name);
                tv_nameHead.setTextColor(getResources().getColor(R.color.green20));
            } else {
                item = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head_little, null);
                tv_nameHead = (TextView) item.findViewById(R.id.tv_name);
                tv_nameHead.setTextColor(getResources().getColor(R.color.gray_text));
            }
            RelativeLayout rl_head = (RelativeLayout) item.findViewById(R.id.ll_main);
            RoundImageView roundedImageView = (RoundImageView) item.findViewById(R.id.riv_head);
            // The member whose id number equals the logged-in user's certificate number is
            // labelled "我" instead of by name.
            if (AppApplication.userInfoVo.certificate.certificateNo.equals(familymenberVos.get(i).getIdOrNo())){
                tv_nameHead.setText("我");
            }else {
                tv_nameHead.setText(familymenberVos.get(i).getPersonName());
            }
            // The avatar address is the fixed upload path followed by the member's avatar value,
            // with avatar_none as the fallback drawable.
            BitmapUtil.showNetWorkImage(baseContext, roundedImageView, "https://images.example/hcn-web/upload/" + familymenberVos.get(i).getAvatar(), R.drawable.avatar_none);
            // The tag and innerI carry the same position: the tag is used for the selection check
            // and innerI to pick the member to load.
            item.setTag(i);
            final int innerI = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int indexInner = (int) v.getTag();
                    // Tapping the avatar that is already selected does nothing. Otherwise the
                    // field is overwritten with a new task, so onDestroy cancels only the newest
                    // one.
                    if (index != indexInner) {
                        index = indexInner;
                        initHead();
                        getPackageInfoTask = new GetPackageInfoTask();
                        getPackageInfoTask.execute(familymenberVos.get(innerI).getMpiId());
                    }
                }
            });
            llHead.addView(item);
        }
    }

    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... string) {
            List<Object> valuePairs = new ArrayList<Object>();
            // Positional parameters: a fixed first value, then the logged-in user's id.
            valuePairs.add("hcn.wuzhong");
            valuePairs.add(loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class, "*.jsonRequest", "fds.residentSignService", "queryFamily", valuePairs);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    familymenberVos = new ArrayList<>();
                    for (FamilymenberVo item : result.list) {
                        // Members with a null or non-"1" signStatus are dropped, so an
                        // all-unsigned family leads to the empty view below.
                        if (item.signStatus != null && item.signStatus.equals("1")) {
                            familymenberVos.add(item);
                        }
                    }
                    if (familymenberVos.size() > 0) {
                        hideLoadView();
                        sortFamily();
                    }else {
                        // The whole content area is hidden so only the empty view remains.
                        llAll.setVisibility(View.GONE);
                        showEmptyView("暂无服务记录", R.drawable.icon_no_data);
                    }
                } else {
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                    showEmptyView("暂无服务记录", R.drawable.icon_no_data);
                }
            } else {
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
                showEmptyView("暂无服务记录", R.drawable.icon_no_data);
            }
        }
    }

    private class GetPackageInfoTask extends AsyncTask<String, Void, ResultModel<ArrayList<ServicePackageBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ServicePackageBean>> doInBackground(String... string) {
            List<Object> valuePairs = new ArrayList<Object>();
            // Only the first argument is used: the mpiId of the member whose packages are
            // requested.
            valuePairs.add(string[0]);
            return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSignPackService", "queryPcnSignPack", valuePairs);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServicePackageBean>> result) {
            super.onPostExecute(result);
            // On an empty or failed result the list is emptied, so a switched member never shows
            // the previous member's packages.
            listData = new ArrayList<ServicePackageBean>();
            baseAdapter.notifyDataSetChanged();
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    // The server's list replaces listData outright, and getView reads from it on
                    // the following refresh.
                    listData = result.list;
                    baseAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(baseContext, "没有服务包", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
