/*
 * Lets the user pick a signed family member and then choose one of that member's unfinished
 * service packages to book from. onCreate loads the family list. GetFamilyInfoTask keeps only
 * signed members and calls sortFamily, which puts the user's own record first, draws the header
 * row and loads packages for member 0. Tapping another header entry moves index, redraws the
 * header and reloads packages for that member; GetPackageInfoTask then swaps the result into
 * listData for the ListView. Tapping a package that is still in date opens
 * ChooseServiceItemActivity with the package, the selected member and this screen's own "key1"
 * extra.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.service.ServicePackageAppointBean;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceAppointActivity extends BaseActivity {
    LinearLayout llHead, llAll;
    ListView listView;
    String mpiId;
    /**
     * The adapter reads this field on every call; GetPackageInfoTask replaces the whole reference,
     * which is why notifyDataSetChanged alone refreshes the rows.
     */
    List<ServicePackageAppointBean> listData;
    GetFamilyInfoTask getFamilyInfoTask;
    GetPackageInfoTask getPackageInfoTask;
    ArrayList<FamilymenberVo> familymenberVos;
    BaseAdapter baseAdapter;
    /**
     * Position in familymenberVos of the member whose packages are shown; it starts at 0, which
     * sortFamily makes the user's own record when one is found.
     */
    int index = 0;

    /**
     * Kept empty; views are looked up in initUI.
     */
    @Override
    public void findView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_service_appoint);
        // The user's own mpiId, used only by sortFamily to find the user among the family members.
        mpiId = AppApplication.userInfoVo.mpiId;//先查自己的mpi编号
        initUI();
        showLoadView();
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    private void initUI() {
        // The right action-bar button opens the appointment history.
        ImageButton imageButton = addActionBar("家医预约").getRightBtn();
        imageButton.setImageResource(R.drawable.yuyuejilu);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openClass(mContext, AppointHistroyActivityV2.class);
            }
        });
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llAll = (LinearLayout) findViewById(R.id.lin_all);

        listData = new ArrayList<>();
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

            class ViewHolder {
                TextView tvName;
                View line1, line2;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(ServiceAppointActivity.this).inflate(R.layout.adapter_service_package, null);
                    viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.line1 = convertView.findViewById(R.id.line1);
                    viewHolder.line2 = convertView.findViewById(R.id.line2);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                final ServicePackageAppointBean bean = listData.get(position);
                viewHolder.tvName.setText(bean.spPackName);
                // A row is drawn dark (#323232) only when its end date is not yet past and
                // finished is exactly "n"; otherwise it is grey (#999999). parse yields midnight
                // at the start of the end date, while now carries the current time, so on the end
                // day itself the package already counts as ended. Rows with an empty end date get
                // no colour set here.
                if (!StringUtil.isEmpty(bean.endDate)) {
                    SimpleDateFormat sdf = null;
                    try {
                        sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date curDate = new Date();//当前日期
                        Date bizDate = sdf.parse(bean.endDate);
                        if ((bizDate.after(curDate) || bizDate.equals(curDate)) && bean.finished.equals("n")) {//如果服务包的结束日期还没有过
                            viewHolder.tvName.setTextColor(Color.parseColor("#323232"));
                        } else {
                            viewHolder.tvName.setTextColor(Color.parseColor("#999999"));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Only the last row shows line1 and every other row shows line2, so the last row
                // ends with a different separator.
                if (position == listData.size() - 1) {
                    viewHolder.line1.setVisibility(View.VISIBLE);
                    viewHolder.line2.setVisibility(View.GONE);
                } else {
                    viewHolder.line1.setVisibility(View.GONE);
                    viewHolder.line2.setVisibility(View.VISIBLE);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same date and finished test runs again at tap time with a fresh
                        // current time; a row with an empty end date ignores taps.
                        if (!StringUtil.isEmpty(bean.endDate)) {
                            SimpleDateFormat sdf = null;
                            try {
                                sdf = new SimpleDateFormat("yyyy-MM-dd");
                                Date curDate = new Date();//当前日期
                                Date bizDate = sdf.parse(bean.endDate);
                                if ((bizDate.after(curDate) || bizDate.equals(curDate)) && bean.finished.equals("n")) {//如果服务包的结束日期还没有过
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("key1", bean);
                                    // key2 is the member selected in the header, not necessarily
                                    // the user. key3 forwards this screen's own key1 extra, which
                                    // ChooseServiceItemActivity passes on with its whole extras
                                    // bundle.
                                    bundle.putSerializable("key2", familymenberVos.get(index));
                                    bundle.putSerializable("key3", getIntent().getSerializableExtra("key1"));
                                    IntentHelper.openClass(mContext, ChooseServiceItemActivity.class, bundle);
                                } else {
                                    showToast("该服务包已经过期哦~");
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
                return convertView;
            }
        };
        listView.setAdapter(baseAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands both request tasks to AsyncTaskUtil for cancelling as the screen goes away.
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(getPackageInfoTask);
    }

    /**
     * Moves the first member whose mpiId equals the user's to the front and leaves the rest in
     * order: [A, self, B] becomes [self, A, B], and with no match the order stays as returned. It
     * then draws the header and loads packages for position 0, so familymenberVos must hold at
     * least one member; GetFamilyInfoTask checks this before calling it.
     */
    public void sortFamily() {
        FamilymenberVo self = null;
        for (FamilymenberVo familymenberVo : familymenberVos) {
            if (familymenberVo.getMpiId().equals(mpiId)) {
                self = familymenberVo;
                break;
            }
        }
        //取到自己
        if (self != null) {
            familymenberVos.remove(self);
            familymenberVos.add(0, self);
        }
        initHead();
        getPackageInfoTask = new GetPackageInfoTask();
        getPackageInfoTask.execute(familymenberVos.get(0).getMpiId());
    }

    /**
     * Rebuilds every header entry from scratch on each call. The entry at index uses the larger
     * layout with green20 text, and the rest use the small layout with gray_text. An entry is
     * labelled "我" when its ID number equals the logged-in user's certificate number, and with the
     * member's name otherwise.
     */
    private void initHead() {
        llHead.removeAllViews();
        for (int i = 0; i < familymenberVos.size(); i++) {
            View mainView;
            TextView tvName;
            if (i == index) {
                mainView = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head, null);
                tvName = (TextView) mainView.findViewById(R.id.tv_name);
                tvName.setTextColor(getResources().getColor(R.color.green20));
            } else {
                mainView = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head_little, null);
                tvName = (TextView) mainView.findViewById(R.id.tv_name);
                tvName.setTextColor(getResources().getColor(R.color.gray_text));
            }
            RelativeLayout relativeLayout = (RelativeLayout) mainView.findViewById(R.id.ll_main);
            RoundImageView roundImageView = (RoundImageView) mainView.findViewById(R.id.riv_head);
            if (AppApplication.userInfoVo.certificate.certificateNo.equals(familymenberVos.get(i).getIdOrNo())) {
                tvName.setText("我");
            } else {
                tvName.setText(familymenberVos.get(i).getPersonName());
            }
            // The avatar field is appended to a fixed upload path, with avatar_none as the
            // fallback image.
            BitmapUtil.showNetWorkImage(baseContext, roundImageView,
                    "https://app.example/hcn-web/upload/" + familymenberVos.get(i).getAvatar(), R.drawable.avatar_none);
            // The tag holds the entry's position; a tap reads it back as the new index, and taps
            // on the entry already selected do nothing.
            mainView.setTag(i);
            final int innerI = i;
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int newIndex = (int) v.getTag();
                    if (index != newIndex) {
                        index = newIndex;
                        initHead();
                        getPackageInfoTask = new GetPackageInfoTask();
                        getPackageInfoTask.execute(familymenberVos.get(innerI).getMpiId());//执行查服务包
                    }
                }
            });
            llHead.addView(mainView);
        }
    }

    //获取可用服务包(未完成)
    private class GetPackageInfoTask extends AsyncTask<String, Void, ResultModel<ArrayList<ServicePackageAppointBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ServicePackageAppointBean>> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi2.parserArray(ServicePackageAppointBean.class,
                    "*.jsonRequest",
                    "pcn.pcnSignPackService",
                    "queryPcnSignPackNotFinished",
                    list
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServicePackageAppointBean>> result) {
            super.onPostExecute(result);
            // A successful reply replaces listData even when it is empty, so an empty reply clears
            // the rows and also shows a toast. A failed reply leaves the previous member's
            // packages on screen and shows an error toast.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    listData = result.list;
                    baseAdapter.notifyDataSetChanged();
                } else {
                    listData = result.list;
                    baseAdapter.notifyDataSetChanged();
                    Toast.makeText(baseContext, "ta没有可用服务包", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    //获取已签约家人信息
    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            list.add("hcn.example");
            list.add(loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class,
                    "*.jsonRequest",
                    "fds.residentSignService",
                    "queryFamily",
                    list
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    familymenberVos = new ArrayList<>();
                    //这里对数据进行筛选，只取已签约的家人
                    for (FamilymenberVo familymenberVo : result.list) {
                        // A member is kept only when status is non-null and signStatus is "1".
                        if (familymenberVo.getStatus() != null && familymenberVo.signStatus != null && familymenberVo.signStatus.equals("1")) {
                            familymenberVos.add(familymenberVo);
                        }
                    }
                    // Only when at least one signed member remains does the loading view go away
                    // and sortFamily run; with none, lin_all is hidden and an empty view is shown.
                    // An empty or failed reply shows its own empty message instead.
                    if (familymenberVos.size() > 0) {
                        hideLoadView();
                        sortFamily();
                    } else {
                        llAll.setVisibility(View.GONE);
                        showEmptyView("还没有已签约的家人", R.drawable.icon_no_data);
                    }

                } else {
                    showEmptyView("没有家人信息", R.drawable.icon_no_data);
                }
            } else {
                showEmptyView("查询家人信息失败", R.drawable.icon_no_data);
            }
        }
    }
}
