/*
 * Fetches a list of service packages from one of four remote services chosen by the intent extras,
 * pre-checks some of them, and shows them as a checkable list. onCreate reads the extras, findView
 * and setClick set up the action bar, and GetServiceInfoTask2 loads the packages in the
 * background. Its onPostExecute hands the result to setServiceList, which marks defaults, builds
 * the adapter and shows the checked count on the confirm button. Each row toggles its package's
 * check flag on tap and opens ServiceDetailActivity from its detail view. The confirm action
 * broadcasts the checked packages in the servicelist extra and closes the screen.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.view.MyActionbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:选择服务包
 *
 "teamid"
 "age"
 "whereyoufrom" //"1未签约Activity,2签约中Activity,3已签约Activity"
 "showchoose"
 "servicelist" ArrayList<ServicePackageBean>
 "Key1" mpiId
 "applyId"
 *
 */
public class ChooseServiceActivity extends BaseActivity {

    /**
     * Assigned in findView, so it is null until onCreate calls findView; setClick and
     * setServiceList both write to it.
     */
    MyActionbar myActionbar;
    @Override
    public void findView() {
        myActionbar = (MyActionbar) findViewById(R.id.actionbar);
        myActionbar.setBackGround(getResources().getColor(
                getActionBarBg()));
        listView = (ListView) findViewById(R.id.listview);
    }

    /**
     * Rebuilt on every confirm tap from the packages checked at that moment, then sent as the
     * servicelist extra of the broadcast.
     */
    ArrayList<ServicePackageBean> chooseService;

    /**
     * Static, so one value is shared by every instance of this activity and the last onCreate
     * wins. It picks the request in doInBackground and the isSigned extra passed to the detail
     * screen. It stays 0 when the whereyoufrom extra is missing, which falls through to the team
     * package-list request.
     */
    public static int whereYouFrom = 0;
    public static final int UNSIGN   = 1;//未签约Activity
    public static final int SIGNING  = 2;//签约中Activity
    public static final int SIGNED   = 3;//已签约Activity

    /**
     * Sent as the only request argument when whereYouFrom is SIGNING.
     */
    private String applyId;
    private String mpiId;
    /**
     * Read from Key2; when true it takes precedence over whereYouFrom, and the renew request is
     * made with teamid.
     */
    private boolean isReSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_chooseservice);
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // All extras are read before findView and the task start, because setClick reads
        // showRightComfirm and doInBackground reads teamid, mpiId, applyId and isReSign.
        teamid = getIntent().getStringExtra("teamid");
        // Defaults to 0 when absent, which matches neither age rule in setServiceList.
        age = getIntent().getIntExtra("age", 0);
        showRightComfirm = getIntent().getBooleanExtra("showchoose", true);
        whereYouFrom = getIntent().getIntExtra("whereyoufrom", 0);
        applyId = getIntent().getStringExtra("applyId");
        mpiId = getIntent().getStringExtra("Key1");
        isReSign = getIntent().getBooleanExtra("Key2", false);
        // Packages chosen earlier; may be null, in which case setServiceList skips the matching
        // pass.
        mservicelist = (ArrayList<ServicePackageBean>) getIntent().getSerializableExtra("servicelist");
        // findView must run before setClick, which uses myActionbar.
        findView();
        setClick();
        getServiceInfoTask = new GetServiceInfoTask2();
        getServiceInfoTask.execute();
    }

    private ArrayList<ServicePackageBean> mservicelist;

    private void setClick() {
        myActionbar.setTitle("服务包");
        myActionbar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_p;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });

        // With showchoose false no confirm action is added, and setServiceList hides every row's
        // check icon and gives rows no click listener.
        if (showRightComfirm) {
            myActionbar.setRefreshTextView("确定", new BsoftActionBar.Action() {
                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public void performAction(View view) {
                    // serviceList is only assigned when the task finishes, so a confirm tap before
                    // then is ignored.
                    if (serviceList == null) {
                        return;
                    }
                    chooseService = new ArrayList<ServicePackageBean>();
                    for (ServicePackageBean vo : serviceList) {
                        if (vo.isCheck())
                            chooseService.add(vo);
                    }

                    // The selection leaves this screen only through this broadcast, and back()
                    // closes the screen right after sending it.
                    Intent intent = new Intent("com.dallavan.mhelthp.sign.chooseservice");
                    intent.putExtra("servicelist", chooseService);
                    sendBroadcast(intent);

                    back();
                }
            });
        }
    }

    /**
     * Called once from onPostExecute on the main thread, after serviceList has been replaced by a
     * non-null list.
     */
    private void setServiceList() {

        // 1 是默认选择的
        for (ServicePackageBean servicePackageModel : serviceList) {
            if (servicePackageModel.isSelected == 1) {
                servicePackageModel.setCheck(true);
            }
            // A child aged 1 to 6 gets packages whose suitableObject is exactly "06" pre-checked,
            // and age 65 or more gets those that are exactly "07". For example, age 3 checks a
            // "06" package, and age 7 checks neither.
            if (age > 0 && age <= 6 && "06".equals(servicePackageModel.suitableObject)) {
                servicePackageModel.setCheck(true);
            }
            if (age >= 65 && "07".equals(servicePackageModel.suitableObject)) {
                servicePackageModel.setCheck(true);
            }
        }

        // 已签约的技能选中
        for (ServicePackageBean vo : serviceList) {
            if (mservicelist != null && mservicelist.size() > 0) {
                if (serviceList != null && serviceList.size() > 0) {
                    // A fetched package is checked when its spPackId equals either the serviceId
                    // or the spPackId of any passed-in package; matches only set the flag and
                    // never clear a default.
                    for (ServicePackageBean voo : mservicelist) {
                        if (vo.spPackId == voo.serviceId) {
                            vo.setCheck(true);
                        } else if (vo.spPackId == voo.spPackId) {
                            vo.setCheck(true);
                        }
                    }
                }
            }
        }

        // Count for the button title; for example, three packages of which two are checked give
        // 确定(2).
        int i = 0;

        for (ServicePackageBean item : serviceList) {
            if (item.isCheck()) {
                i++;
            }
        }
        myActionbar.setRefreshTextView("确定(" + i + ")");

        // A new anonymous adapter is created on each call; rows read serviceList directly by
        // position, so getItem and getItemId are not relied on.
        listView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Final so the click listeners made below capture the package at this position,
                // not that of a recycled row.
                final ServicePackageBean item = serviceList.get(position);
                ViewHold hold;
                // A recycled row keeps its ViewHold in its tag, so findViewById runs only for
                // newly inflated rows.
                if (convertView == null) {
                    hold = new ViewHold();
                    convertView = inflater.inflate(R.layout.aaa_item_chooseservice, null);
                    hold.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
                    hold.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                    hold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    hold.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
                    convertView.setTag(hold);
                } else {
                    hold = (ViewHold) convertView.getTag();
                }
                hold.ivCheck.setImageResource(item.isCheck() ? R.drawable.btn_checked_n
                        : R.drawable.btn_checked_p);
                hold.tvName.setText(item.getSpPackName());

                if(item.getSuitableObject()!= null) {
                    // Splits the comma-separated codes, maps each through DictionariesUtil and
                    // joins the texts with commas and no trailing comma; a field with two codes
                    // gives the two mapped texts separated by one comma.
                    String[] strings = item.getSuitableObject().split(",");
                    String persons = "";
                    for(int i = 0; i < strings.length; i++) {
                        if(i == strings.length - 1) {
                            persons += DictionariesUtil.getServicePackagePerson2Text(strings[i]);
                        } else {

                            persons += DictionariesUtil.getServicePackagePerson2Text(strings[i]) + ",";
                        }
                    }
                    hold.tvDesc.setText("签约适合对象: "+persons);
                }else{
                    hold.tvDesc.setText("签约适合对象: ");
                }
                // Listeners are set again on every bind, because a recycled row would otherwise
                // keep the listener of its previous package.
                hold.tvDetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseContext,
                                ServiceDetailActivity.class);
                        intent.putExtra("service", item);
                        // isSigned is true only when the screen was opened from the signed flow.
                        if (whereYouFrom == SIGNED) {
                            intent.putExtra("isSigned", true);
                        } else {
                            intent.putExtra("isSigned", false);
                        }
                        startActivity(intent);
                    }
                });

                if (!showRightComfirm) {
                    hold.ivCheck.setVisibility(View.GONE);
                } else {
                    hold.ivCheck.setVisibility(View.VISIBLE);
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 操作右上角服务包的个数
                            item.setCheck(!item.isCheck());
                            // Recounts all checked packages rather than adjusting by one, so the
                            // title matches the flags after each toggle.
                            int i = 0;
                            for (ServicePackageBean item : serviceList) {
                                if (item.isCheck()) {
                                    i++;
                                }
                            }
                            myActionbar.setRefreshTextView("确定(" + i + ")");
                            // Rebinds the visible rows so the toggled package's icon switches.
                            notifyDataSetChanged();
                        }
                    });
                }

                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return serviceList.size();
            }

            // Holds the four views of one row so they are looked up once per inflated view.
            class ViewHold {
                TextView tvName;
                TextView tvDetail;
                TextView tvDesc;
                ImageView ivCheck;
            }
        });
    }

    String teamid;
    LayoutInflater inflater;

    /**
     * Null until the task finishes; onPostExecute assigns an empty list before anything else, so
     * it is non-null from then on.
     */
    ArrayList<ServicePackageBean> serviceList;
    ListView listView;
    boolean showRightComfirm;
    GetServiceInfoTask2 getServiceInfoTask;
    private int age;

    /**
     * Loads packages off the main thread; onPostExecute applies the result and ends by calling
     * setServiceList in every branch.
     */
    private class GetServiceInfoTask2 extends
            AsyncTask<Void, Void, ResultModel<ArrayList<ServicePackageBean>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ServicePackageBean>> doInBackground(
                Void... params) {
            ResultModel<ArrayList<ServicePackageBean>> resultModel;
            List<Object> list = new ArrayList<Object>();
            // Branch order matters: isReSign is checked first, then SIGNED with mpiId, then
            // SIGNING with applyId. Any other value, including UNSIGN and 0, asks for the team's
            // package list with spId and spType.
            if (isReSign) {
                HashMap<String, String> mapReq = new HashMap<String, String>();
                mapReq.put("teamId", teamid);
                list.add(mapReq);
                resultModel = HttpApi2.parserArray(
                        ServicePackageBean.class,
                        "*.jsonRequest", "pcn.pcnSignRenewService",
                        "getSignRenewSpPack", list);
            } else if (whereYouFrom == SIGNED) {
                list.add(mpiId);
                resultModel = HttpApi2.parserArray(
                        ServicePackageBean.class,
                        "*.jsonRequest", "pcn.pcnSignResidentPackService",
                        "getSignResidentPack", list);
            } else if (whereYouFrom == SIGNING) {
                list.add(applyId);
                resultModel = HttpApi2.parserArray(
                        ServicePackageBean.class,
                        "*.jsonRequest", "fds.residentSignService",
                        "querySignApplyPackage", list);
            } else {
                Map<String, Object> reqMap = new HashMap<>();
                reqMap.put("spId", teamid);
                reqMap.put("spType", 2);
                list.add(reqMap);

                resultModel = HttpApi2.parserArray(
                        ServicePackageBean.class,
                        "*.jsonRequest", "pcn.pcnSpPackService",
                        "spPackList", list);
            }
            return resultModel;
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<ServicePackageBean>> result) {
            super.onPostExecute(result);
            // Starts from an empty list so that a failed or empty response still gives
            // setServiceList a list to iterate, showing no rows and 确定(0).
            serviceList = new ArrayList<ServicePackageBean>();
            if (result.statue == 1 && result.list != null) {

                if (result.list.size() > 0) {

                    serviceList = result.list;

                } else {
                    Toast.makeText(baseContext, "服务包信息为空", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                // On a status other than 1 the result's own toast is shown and the empty list is
                // kept.
                result.showToast(baseContext);
            }

            setServiceList();
        }
    }
}
