/*
 * Shows a hospital's home page for the HotHospitalVo passed in the "vo" extra. The page has a
 * header with name, grade, nature, address and picture, a list of the online services the hospital
 * has opened, a favourite toggle, sharing, and a chooser that opens the address in an external map
 * app. Loading is chained: onCreate starts GetHosDetailTask, whose success stores hospitalDetailVo
 * and calls showHosDetail, which then starts GetServiceTask and, for a logged-in user,
 * GetCollectStateTask. The loading dialog opened by the detail task is closed by that task on
 * failure or by GetServiceTask when it returns. Taps on a service row check login and profile,
 * save a default hospital where the target screen needs one, and open that screen, while
 * isCollected decides whether CollectTask adds or removes the favourite.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.hcn.pub.activity.app.queue.QueueOfHosActivity;
import com.dallavan.hcn.pub.activity.app.report.HistoryReportActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoActivity;
import com.dallavan.hcn.pub.adapter.FragmentGridAdapter;
import com.dallavan.hcn.pub.adapter.map.DeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.map.CollectVo;
import com.dallavan.hcn.pub.model.app.map.HosServiceIndexListVo;
import com.dallavan.hcn.pub.model.app.map.HosServiceVo;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.IndexListVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.MaxListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class HospitalActivity extends BaseActivity implements View.OnClickListener {
    //页面类型标志
    public static final int TYPE_HOME = 0;
    public static final int TYPE_INTRO = 1;
    public static final int TYPE_DEPT = 2;
    public static final int TYPE_NAVIGATION = 3;

    //当前显示的页面类型
    private int currentType = TYPE_HOME;

    private LinearLayout ll_hosptial_intro;
    private LinearLayout ll_hospital_dept;
    private LinearLayout ll_hospital_navigation;

    private ImageView iv_hos_bg, iv_share;
    private TextView tv_address, tv_hospital_name, tv_grade, tv_nature;
    private LinearLayout ll_address, ll_content;

    /**
     * Inflated once in findView with no parent so they can be attached to ll_content later;
     * initHome puts view_hospital_home back whenever the page returns home.
     */
    private View view_hospital_home, view_hospital_dept, view_hospital_intro, view_hospital_nav;

    private MaxListView servicelistView;
    private ImageView iv_collect;
    private View viewDialog;
    /**
     * Full-screen dialog reused by showDiTu for the map chooser; it is built in onCreate so it
     * exists before any tap on the address row.
     */
    private Dialog builder;
    private int[] imageRes = {R.drawable.icon_map_appoint, R.drawable.icon_map_queue, R.drawable.icon_map_pay, R.drawable.icon_map_sign,
            R.drawable.icon_map_report};
    private String[] itemName = {"预约挂号", "排队叫号", "诊间支付", "签到取号", "报告查询"};
    private String[] itemContent = {"提前预约，无需挂号", "实时查看门诊队列", "让支付变得更容易", "一点即可取号", "随时随地查询报告"};

    //科室的gridview
    private GridView grid_dept;
    private DeptAdapter deptAdapter;
    /**
     * Backs deptAdapter and is indexed by grid position when a department is tapped, so it must
     * stay the same list object the adapter was given.
     */
    private List<DeptModelVo> deptList = new ArrayList<DeptModelVo>();

    private CollectTask collectTask;
    private FragmentGridAdapter adapter;

    private HospitalDetailVo hospitalDetailVo;
    private HotHospitalVo hotHospitalVo;

    private GetCollectStateTask getCollectStateTask;
    private GetHosDetailTask getHosDetailTask;
    private GetServiceTask getSericeTask;
    private CollectVo collectVo;

    private String[] CONTENT = {"整体平面图", "整体平面图", "整体平面图"};

    /**
     * Local copy of the server's favourite state: GetCollectStateTask sets it, CollectTask reads
     * it in the background to pick add or remove and flips it only after a successful reply.
     */
    public boolean isCollected = false;
    /**
     * Replaced by GetServiceTask with the server's list, then turned into rows by initServiceList.
     */
    public List<HosServiceVo> hosServiceVoList = new ArrayList<HosServiceVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital);

        // Every request in this class uses hotHospitalVo.orgId, so the caller must supply this
        // extra; without it the background tasks would fail on a null reference.
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        builder = new Dialog(this,R.style.dialog_fullscreen);
        // Order matters: findView resolves the views, initData then wires listeners on them and
        // starts the detail request, and initHome attaches the home view to ll_content.
        findView();
        initData();
        initHome();
    }

    private List<Fragment> mFragment;

    @Override
    public void findView() {
        // Resolves views and inflates the sub-pages; it only looks things up and sets the action
        // bar, and starts no requests.
        findActionBar();
        actionBar.setTitle("医院主页");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                // Same rule as the hardware back key in onKeyDown: on the home page it leaves the
                // activity, on any other page type it rebuilds the home page instead.
                if (currentType==TYPE_HOME){
                    back();
                }else{
                    initHome();

                }

            }
        });

        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        iv_hos_bg = (ImageView) findViewById(R.id.iv_hos_bg);
        iv_share = (ImageView) findViewById(R.id.iv_share);

        tv_nature = (TextView) findViewById(R.id.tv_nature);
        tv_address = (TextView) findViewById(R.id.tv_address);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);

        ll_address.setOnClickListener(this);

        // The home and department layouts are inflated here rather than included in the activity
        // layout, so their children must be found on these views, not with the activity's
        // findViewById.
        view_hospital_home = LayoutInflater.from(baseContext).inflate(R.layout.view_hospital_home, null);
        view_hospital_dept = LayoutInflater.from(baseContext).inflate(R.layout.view_hospital_dept, null);

        view_hospital_intro = LayoutInflater.from(baseContext).inflate(R.layout.view_hospital_intro, null);
        view_hospital_nav = LayoutInflater.from(baseContext).inflate(R.layout.view_hospital_navigation, null);

        // The service list and the three entry rows belong to view_hospital_home and are only
        // visible once initHome has added that view.
        servicelistView = (MaxListView) view_hospital_home.findViewById(R.id.listView);
        grid_dept = (GridView) view_hospital_dept.findViewById(R.id.grid_dept);

        ll_hosptial_intro = (LinearLayout) view_hospital_home.findViewById(R.id.ll_hospital_intro);
        ll_hospital_dept = (LinearLayout) view_hospital_home.findViewById(R.id.ll_hospital_dept);
        ll_hospital_navigation = (LinearLayout) view_hospital_home.findViewById(R.id.ll_hospital_navigation);



    }


    /**
     * Wires click listeners on views from findView, so it must run after it, and ends by starting
     * the detail request that drives the rest of the loading.
     */
    private void initData() {

        ll_hosptial_intro.setOnClickListener(this);
        ll_hospital_dept.setOnClickListener(this);
        ll_hospital_navigation.setOnClickListener(this);

        iv_collect.setOnClickListener(this);
        deptAdapter = new DeptAdapter(baseContext, deptList);
        grid_dept.setAdapter(deptAdapter);
        grid_dept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes deptList directly; the hospital itself is passed alongside so
                // the department screen knows its organisation.
                Intent intent = new Intent(baseContext, DeptActivity.class);
                intent.putExtra("vo", deptList.get(i));
                intent.putExtra("hotHospitalVo", hotHospitalVo);
                startActivity(intent);
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the share tap with MobclickAgent before opening the share chooser.
                MobclickAgent.onEvent(baseContext,"fdOrgShare");
                showSharePlatform();
            }
        });
        // First request of the chain; its success is what triggers the service list and
        // favourite-state requests in showHosDetail.
        getHosDetailTask = new GetHosDetailTask();
        getHosDetailTask.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_address:
                // The map chooser builds its URIs from hospitalDetailVo.address, so taps before
                // the detail has loaded are ignored.
                if (hospitalDetailVo != null) {
                    showDiTu();
                }
                break;
            case R.id.iv_collect:
                // Only for a logged-in user, and only once the detail has loaded; otherwise the
                // tap does nothing beyond what isLogin itself does.
                if (isLogin(null)) {
                    if (hospitalDetailVo == null) {
                        break;
                    }
                    MobclickAgent.onEvent(baseContext, "fdOrgCollect");
                    // Removing asks for confirmation first, while adding is sent at once; in both
                    // cases CollectTask decides the endpoint from isCollected when it runs.
                    if (isCollected) {
                        showDialog("提示", "您确定要取消收藏该医院吗?", "取消收藏", "关闭",
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        collectTask = new CollectTask();
                                        collectTask.execute();
                                    }
                                }, new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                    } else {
                        collectTask = new CollectTask();
                        collectTask.execute();
                    }
                }
                break;
            case R.id.ll_hospital_intro:
                // The intro, department and navigation screens each receive the whole
                // HospitalDetailVo under "vo", so these rows do nothing until it has loaded.
                if(this.hospitalDetailVo!=null) {
                    Intent intentHospitalIntro = new Intent(this, HospitalIntroduceActivity.class);
                    intentHospitalIntro.putExtra("vo", this.hospitalDetailVo);
                    startActivity(intentHospitalIntro);
                }
                break;
            case R.id.ll_hospital_dept:
                if(this.hospitalDetailVo!=null){
                    Intent intentDepDoctor = new Intent(this, DepartmentDoctorActivity.class);
                    intentDepDoctor.putExtra("vo", this.hospitalDetailVo);
                    startActivity(intentDepDoctor);
                }
                break;
            case R.id.ll_hospital_navigation:
                if(this.hospitalDetailVo!=null) {
                    Intent intentNavigation = new Intent(this, HospitalNavigationActivity.class);
                    intentNavigation.putExtra("vo", this.hospitalDetailVo);
                    startActivity(intentNavigation);
                }
                break;
            default:
                break;
        }
    }


    //加载医院首页
    private void initHome() {
        // Marks the page as home, clears ll_content and attaches the home view; the item listener
        // is set again on each call.
        currentType = TYPE_HOME;
        ll_content.removeAllViews();
        ll_content.addView(view_hospital_home);
        servicelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are HosServiceIndexListVo objects made by initServiceList, and the list
                // only gets an adapter after the detail has loaded, so hospitalDetailVo is
                // non-null here.
                HosServiceIndexListVo vo = (HosServiceIndexListVo) adapter.getItem(position);
                if (vo.hosServiceVo.serviceCode.equals("0101")) {
                    //预约挂号
                    if (isLogin(null)) {
                        if (isCompleteInfo()) {
                            Intent intent = new Intent(baseContext, DeptInHosActivity.class);
                            HosVo hosVo = new HosVo();
                            // The organisation id comes from the loaded detail, while the display
                            // name and level come from the HotHospitalVo passed in.
                            hosVo.orgId = hospitalDetailVo.orgId;
                            hosVo.fullName = hotHospitalVo.fullName;
                            hosVo.level = hotHospitalVo.level;
                            intent.putExtra("hosVo", hosVo);
                            startActivity(intent);
                        }
                    }
                } else if (vo.hosServiceVo.serviceCode.equals("0102")) {
                    //排队叫号
                    if (isLogin(null)) {
                        if (isCompleteInfo()) {
                            Intent intent = new Intent(baseContext, QueueOfHosActivity.class);
                            PMSelectHospitalVo pmSelectHospitalVo = new PMSelectHospitalVo();
                            pmSelectHospitalVo.orgId = hotHospitalVo.orgId;
                            pmSelectHospitalVo.fullName = hotHospitalVo.fullName;
                            pmSelectHospitalVo.latitude = hotHospitalVo.latitude;
                            pmSelectHospitalVo.longitude = hotHospitalVo.longitude;
                            // The queue screen reads its hospital from local storage under its own
                            // key, so the hospital is saved there before the screen is started
                            // rather than passed in the intent.
                            LocalDataUtil.getInstance().setDefaultHospital(QueueOfHosActivity.defaultHos, pmSelectHospitalVo);
                            startActivity(intent);
                        }
                    }
                } else if (vo.hosServiceVo.serviceCode.equals("0108")) {
                    //诊间支付
                    if (isLogin(null)) {
                        if (isCompleteInfo()) {
                            Intent intent = new Intent(baseContext, PMPayTypeActivity.class);
                            PMSelectHospitalVo pmSelectHospitalVo = new PMSelectHospitalVo();
                            pmSelectHospitalVo.orgId = hotHospitalVo.orgId;
                            pmSelectHospitalVo.fullName = hotHospitalVo.fullName;
                            pmSelectHospitalVo.latitude = hotHospitalVo.latitude;
                            pmSelectHospitalVo.longitude = hotHospitalVo.longitude;
                            // Same pattern as the queue case, but stored under the "defaultPayHos"
                            // key for the payment screen.
                            LocalDataUtil.getInstance().setDefaultHospital("defaultPayHos", pmSelectHospitalVo);
                            startActivity(intent);
                        }
                    }
                } else if (vo.hosServiceVo.serviceCode.equals("0104")) {
                    //报告查询
                    if (isLogin(null)) {
                        if (isCompleteInfo()) {
                            // The report screen takes the hospital in the intent under "vo"
                            // instead of local storage.
                            Intent intent = new Intent(baseContext, HistoryReportActivity.class);
                            HosVo hosVo = new HosVo();
                            hosVo.fullName = hotHospitalVo.fullName;
                            hosVo.orgId = hotHospitalVo.orgId;
                            intent.putExtra("vo", hosVo);
                            startActivity(intent);
                        }
                    }
                } else if (vo.hosServiceVo.serviceCode.equals("0107")) {
                    //签到取号
                    if (isLogin(null)) {
                        if (isCompleteInfo()) {
                            Intent intent = new Intent(baseContext, SignTakeNumberActivity.class);
                            PMSelectHospitalVo pmSelectHospitalVo = new PMSelectHospitalVo();
                            pmSelectHospitalVo.orgId = hotHospitalVo.orgId;
                            pmSelectHospitalVo.fullName = hotHospitalVo.fullName;
                            pmSelectHospitalVo.latitude = hotHospitalVo.latitude;
                            pmSelectHospitalVo.longitude = hotHospitalVo.longitude;
                            // Saved under SignTakeNumberActivity.sType, the key that screen uses
                            // for its default hospital.
                            LocalDataUtil.getInstance().setDefaultHospital(SignTakeNumberActivity.sType, pmSelectHospitalVo);
                            startActivity(intent);
                        }
                    }
                } else if (vo.hosServiceVo.serviceCode.equals("0109")) {
                    //健康通
                    Toast.makeText(baseContext, "该医院已开通健康通服务", Toast.LENGTH_SHORT).show();
                } else if (vo.hosServiceVo.serviceCode.equals("0110")) {
                    //床位查询
                    Intent intent = new Intent(baseContext, BedActivity.class);
                    // Unlike the other screens, bed lookup needs neither login nor a completed
                    // profile.
                    HosVo hosVo = new HosVo();
                    hosVo.orgId = hotHospitalVo.orgId;
                    hosVo.fullName = hotHospitalVo.fullName;
                    intent.putExtra("vo", hosVo);
                    startActivity(intent);
                }
            }
        });
        servicelistView.setFocusable(false);
    }



    /**
     * Maps each service code the server returns to a row with a matching icon and the server's own
     * name and description. Codes not handled here are dropped, so a reply with 0101, 0105 and
     * 0110 gives two rows, with 0105 left out. Row order follows the server list.
     */
    private List<IndexListVo> initServiceList() {
        List<IndexListVo> serviceList = new ArrayList<IndexListVo>();
        for (int i = 0; i < hosServiceVoList.size(); i++) {
            HosServiceVo hosServiceVo = hosServiceVoList.get(i);
            if (hosServiceVo.serviceCode.equals("0101")) {
                HosServiceIndexListVo d = new HosServiceIndexListVo(hosServiceVo, R.drawable.icon_map_appoint, hosServiceVo.serviceName, hosServiceVo.serviceDesc);
                serviceList.add(d);
            } else if (hosServiceVo.serviceCode.equals("0102")) {
                HosServiceIndexListVo d = new HosServiceIndexListVo(hosServiceVo, R.drawable.icon_map_queue, hosServiceVo.serviceName, hosServiceVo.serviceDesc);
                serviceList.add(d);
            } else if (hosServiceVo.serviceCode.equals("0108")) {
                HosServiceIndexListVo d = new HosServiceIndexListVo(hosServiceVo, R.drawable.icon_map_pay, hosServiceVo.serviceName, hosServiceVo.serviceDesc);
                serviceList.add(d);
            } else if (hosServiceVo.serviceCode.equals("0104")) {
                HosServiceIndexListVo d = new HosServiceIndexListVo(hosServiceVo, R.drawable.icon_map_report, hosServiceVo.serviceName, hosServiceVo.serviceDesc);
                serviceList.add(d);
            } else if (hosServiceVo.serviceCode.equals("0109")) {
                HosServiceIndexListVo d = new HosServiceIndexListVo(hosServiceVo, R.drawable.icon_map_health_card, hosServiceVo.serviceName, hosServiceVo.serviceDesc);
                serviceList.add(d);
            } else if (hosServiceVo.serviceCode.equals("0107")) {
                HosServiceIndexListVo d = new HosServiceIndexListVo(hosServiceVo, R.drawable.icon_map_sign, hosServiceVo.serviceName, hosServiceVo.serviceDesc);
                serviceList.add(d);
            } else if (hosServiceVo.serviceCode.equals("0110")) {
                HosServiceIndexListVo d = new HosServiceIndexListVo(hosServiceVo, R.drawable.icon_map_bed, hosServiceVo.serviceName, hosServiceVo.serviceDesc);
                serviceList.add(d);
            }
        }
        return serviceList;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key with the same home-or-leave rule as the action bar button; the
        // method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentType==TYPE_HOME){
                back();
            }else{
                initHome();

            }
        }
        return false;
    }


    /**
     * Fills the header from both sources: the name from hotHospitalVo, the grade, nature and
     * address from the loaded detail, with ModelCache turning the level and nature codes into
     * display text.
     */
    public void showHosDetail() {
        //显示医院详情
        tv_hospital_name.setText(hotHospitalVo.fullName);
        tv_grade.setText(ModelCache.getInstance().getHosLevelStr(hospitalDetailVo.level));
        tv_nature.setText(ModelCache.getInstance().getHosNatureStr(hospitalDetailVo.nature));
        tv_address.setText(hospitalDetailVo.address);
        // The picture is loaded only for a usable fileId (not null, not empty, not "0"); otherwise
        // the layout's default image and size stay in place.
        if (hospitalDetailVo.fileId != null && !hospitalDetailVo.fileId.equals("") && !hospitalDetailVo.fileId.equals("0")) {
            // The picture is sized to half the screen width, so on a 1080 px wide screen it is 540
            // px high; hos_bg is shown while it loads or if loading fails.
            int height = AppApplication.getWidthPixels() / 2;
            iv_hos_bg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            BitmapUtil.showNetWorkImage(baseContext,iv_hos_bg,"https://app.hcn-portal.example/hcn-web/upload/" + hospitalDetailVo.fileId, R.drawable.hos_bg);
        }
        // The service list is always requested, but the favourite state only when a user is logged
        // in, because GetCollectStateTask sends the logged-in user's id.
        getSericeTask = new GetServiceTask();
        getSericeTask.execute();
        if (loginUserVo != null) {
            getCollectStateTask = new GetCollectStateTask();
            getCollectStateTask.execute();
        }
    }

    @Override
    public void handleUserData() {
        getCollectStateTask = new GetCollectStateTask();
        getCollectStateTask.execute();
    }

    public void showPerfectInfoDialog() {
        // mAutoOpenUserInfo lets the first call go straight to the profile screen for request 100
        // and then clears itself, so later calls show the prompt dialog instead.
        if (mAutoOpenUserInfo) {
            Intent intent = new Intent(baseContext, MyInfoActivity.class);
            startActivityForResult(intent, 100);
            mAutoOpenUserInfo=false;
        } else {
            showDialog("提示", "请先完善证件信息", "取消", "完善信息",
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(baseContext, MyInfoActivity.class);
                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * True only when user info exists and its mpiId is non-empty; a null userInfoVo counts as
     * incomplete.
     */
    private boolean hasCompleteInfo() {
        return !(AppApplication.userInfoVo == null
                || StringUtil.isEmpty(AppApplication.userInfoVo.mpiId));
    }

    /**
     * Loads the services the hospital has opened. It shows no loading dialog of its own but closes
     * the one left open by GetHosDetailTask.
     */
    class GetServiceTask extends AsyncTask<Void, Void, ResultModel<List<HosServiceVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<List<HosServiceVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // A null or empty list leaves the list view without an adapter, so no service rows
                // appear and no message is shown.
                if (result.list != null && result.list.size() > 0) {
                    hosServiceVoList = result.list;
                    adapter = new FragmentGridAdapter(baseContext, initServiceList(), 1);
                    servicelistView.setAdapter(adapter);

                }
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<List<HosServiceVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // Request parameters are positional; this call takes only the organisation id.
            list.add(hotHospitalVo.orgId);
            return  HttpApi.parserArray(HosServiceVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgServiceList", list);
        }
    }

    /**
     * Adds or removes this hospital as a favourite of the logged-in user, choosing the call from
     * isCollected at the time the background work runs.
     */
    class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    // The state flips only when the call succeeds and returns data; on failure
                    // isCollected and the icon are left as they were and the server message is
                    // shown.
                    isCollected = !isCollected;
                    if (isCollected) {
                        iv_collect.setImageResource(R.drawable.collected);
                        Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        iv_collect.setImageResource(R.drawable.collect);
                        Toast.makeText(baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    Intent i = getIntent();
                    // When this screen was opened with isFromCollect, a broadcast with action
                    // "action_collec_refresh" and key1 = 1 is sent after each successful change.
                    if (i.getBooleanExtra("isFromCollect", false)) {
                        Intent intent1 = new Intent();
                        intent1.setAction("action_collec_refresh");
                        intent1.putExtra("key1", 1);
                        sendBroadcast(intent1);
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<Boolean> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<Object>();
            // Parameters are the user id, the organisation id and the literal "021", in the same
            // order GetCollectStateTask uses; loginUserVo must be non-null here.
            list.add(AppApplication.loginUserVo.userId);
            list.add(hotHospitalVo.orgId);
            list.add("021");
            if (isCollected) {
                return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "removePatientCollect", list);
            } else {
                return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "createPatientCollect", list);
            }
        }
    }

    /**
     * Reads whether this hospital is already a favourite: any non-null data means it is, null data
     * means it is not.
     */
    class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<CollectVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                if (result.data != null) {
                    collectVo = result.data;
                    isCollected = true;
                    iv_collect.setImageResource(R.drawable.collected);
                } else {
                    isCollected = false;
                    iv_collect.setImageResource(R.drawable.collect);

                }
                // The collect icon is enabled only after a successful check; on failure its
                // enabled state is left unchanged.
                iv_collect.setEnabled(true);
            } else {
                result.showToast(baseContext);
                // On failure the loading dialog is closed here as well, since this task may be the
                // last one still running.
                closeLoadingDialog();
            }
        }

        @Override
        protected ResultModel<CollectVo> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<Object>();
            list.add(AppApplication.loginUserVo.userId);
            list.add(hotHospitalVo.orgId);
            list.add("021");
            return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "getPatientCollectByObjectId", list);
        }
    }

    /**
     * Loads the full hospital detail; its onPreExecute opens the loading dialog that later tasks
     * in the chain close.
     */
    class GetHosDetailTask extends AsyncTask<Void, Void, ResultModel<HospitalDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<HospitalDetailVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                // With null data showHosDetail is never reached, so the header stays empty and
                // neither the service list nor the favourite state is requested.
                if (result.data != null) {
                    hospitalDetailVo = result.data;
                    showHosDetail();
                } else {
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "暂无医院详情", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<HospitalDetailVo> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<Object>();
            list.add(hotHospitalVo.orgId);
            return HttpApi.parserData(HospitalDetailVo.class, "*.jsonRequest", "hcn.easyDoctor", "getHospitalDetail", list);
        }
    }


    /**
     * Shows the dialog and then sets its content, inflating a new view on each call that replaces
     * the previous one. It reuses the photo-picker layout and relabels its two buttons as the two
     * map choices.
     */
    public void showDiTu(){
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo,null);
        TextView tv_title = (TextView) viewDialog.findViewById(R.id.tv_title);
        tv_title.setText("请选择地图");
        Button btn_camera = (Button) viewDialog.findViewById(R.id.btn_camera);
        btn_camera.setText("高德地图");
        Button btn_photo = (Button) viewDialog.findViewById(R.id.btn_photo);
        btn_photo.setText("百度地图");
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);
        viewDialog.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the first map app only if its package is installed, using a route-planning
                // URI with the hospital address as destination; otherwise it shows a toast asking
                // the user to install it.
                if (isAvilible(baseContext, "com.autonavi.minimap")) {
                    Uri uri = Uri.parse("amapuri://route/plan/?dname=" + hospitalDetailVo.address);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }else {
                    Toast.makeText(baseContext,"请安装高德地图",Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewDialog.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The second map app gets a geocoder URI built from the address, under the same
                // installed-package check.
                if (isAvilible(baseContext, "com.baidu.BaiduMap")) {
                    Intent i1 = new Intent();
                    i1.setData(Uri.parse("baidumap://map/geocoder?src=andr.baidu.openAPIdemo&address="+hospitalDetailVo.address));
                    startActivity(i1);
                }else {
                    Toast.makeText(baseContext,"请安装百度地图方",Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel only hides the dialog; the dialog object stays and is reused on the next
                // tap on the address row.
                builder.dismiss();
            }
        });
    }

    /**
     * Collects the package names of all installed apps and checks whether the given name is among
     * them; if the package manager returns null, the answer is false.
     */
    private boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从packageInfos中将包名逐一取出，放入packageNames中
        if(packageInfos != null){
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    @Override
    public void onDestroy() {
        // Cancels all four tasks so none of them updates views after the activity is gone.
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getCollectStateTask);
        AsyncTaskUtil.cancelTask(getHosDetailTask);
        AsyncTaskUtil.cancelTask(collectTask);
        AsyncTaskUtil.cancelTask(getSericeTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking start; onPause ends the same page name, so the two calls must stay paired.
        MobclickAgent.onPageStart("HospitalActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HospitalActivity");
        MobclickAgent.onPause(baseContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including request 100 from showPerfectInfoDialog, is also passed to
        // UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
